package i2;

import b2.c_2;
import b2.i_2;
import b2.k_2;
import b2.m_2;
import b2.n_2;
import b2.o_2;

import f2.b_2;
import f2.e_2;
import f2.g_2;

import j2.d_2;

import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode Data Matrix codes in an image.
 */
public final class a_2 implements k_2 {

  /**
   * Shared zero-length array used as the points of pure-image results, which locate no corners.
   */
  private static final o_2[] b = new o_2[0];

  private final d_2 a = new d_2();

  /**
   * Locates and decodes a Data Matrix code in an image.
   *
   * @return the decoded result with its points and metadata
   */
  @Override
    public m_2 a(c_2 image, Map hints)  {
    e_2 decoderResult;
    o_2[] points;
    // Only the presence of the key matters; its value is never read.
    if (hints != null && hints.containsKey(b2.e_2.PURE_BARCODE)) {
      b_2 bits = c(image.a());
      decoderResult = a.b(bits);
      points = a_2.b;
    } else {
      g_2 detectorResult = new k2.a_2(image.a()).c();
      decoderResult = a.b(detectorResult.a());
      points = detectorResult.b();
    }

    // Byte segments and error-correction level are attached only when the decoder produced them.
    m_2 result = new m_2(decoderResult.g(), decoderResult.d(), points,
                                         b2.a_2.DATA_MATRIX);
    List byteSegments = decoderResult.a();
    if (byteSegments != null) {
      result.h(n_2.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.b();
    if (ecLevel != null) {
      result.h(n_2.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

      @Override
      public void b()   {
        // do nothing
      }

  /**
   * This method detects a code in a "pure" image -- that is, pure monochrome image
   * which contains only an unrotated, unskewed, image of a code, with some white border
   * around it. -- and then it extracts the contents of the code.
   *
   * @return the sampled bit matrix of the code
   */
  private static b_2 c(b_2 image) {
    // Any throwable, checked i_2 included, leaves through sneakyThrow unchanged.
    try {
      int[] leftTopBlack = image.h();
      int[] rightBottomBlack = image.d();
      if (leftTopBlack == null || rightBottomBlack == null) {
        throw i_2.a();
      }

      int moduleSize = d(leftTopBlack, image);

      int top = leftTopBlack[1];
      int bottom = rightBottomBlack[1];
      int left = leftTopBlack[0];
      int right = rightBottomBlack[0];

      // Integer division drops a partial module: left 10, right 49 and module size 4 give (49 - 10
      // + 1) / 4 = 10 columns.
      int matrixWidth = (right - left + 1) / moduleSize;
      int matrixHeight = (bottom - top + 1) / moduleSize;
      if (matrixWidth <= 0 || matrixHeight <= 0) {
        throw i_2.a();
      }

      // Push in the "border" by half the module width so that we start
      // sampling in the middle of the module. Just in case the image is a
      // little off, this will help recover.
      int nudge = moduleSize / 2;
      // With module size 4 the nudge is 2, so columns are sampled at left + 2, left + 6, and so
      // on.
      top += nudge;
      left += nudge;

      // Now just read off the bits
      b_2 bits = new b_2(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
          int iOffset = top + y * moduleSize;
          for (int x = 0; x < matrixWidth; x++) {
                if (image.c(left + x * moduleSize, iOffset)) {
              bits.k(x, y);
            }
          }
        }
      return bits;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Module size is the length of the run from startPos along its row while image.c holds; it fails
   * with i_2 when the run reaches the right edge or is empty.
   */
  private static int d(int[] startPos, b_2 image) throws i_2 {
    int width = image.i();
    int x = startPos[0];
    int y = startPos[1];
    // Just in case startPos exists at the immediate end of the image because the
    // whole image is a single module.
    while (x < width && image.c(x,y)) {
      x++;
    }
    if (x == width) {
      throw i_2.a();
    }

    int moduleSize = x - startPos[0];
    if (moduleSize == 0) {
      throw i_2.a();
    }
    return moduleSize;
  }

  // Rethrows any throwable, checked ones included, without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Generics are erased, so the cast is unchecked and the throwable is rethrown as is; the
    // return type lets callers write "throw".
    throw (T) thrown;
  }
}
