package app.aztec;

import b2.c_2;
import b2.f_2;
import b2.i_2;
import b2.k_2;
import b2.m_2;
import b2.n_2;
import b2.o_2;

import f2.e_2;

import java.util.List;
import java.util.Map;

/** This implementation can detect and decode Aztec codes in an image. */
public final class AztecReader implements k_2 {

  /**
   * Locates and decodes an Aztec code in an image.
   *
   * @return the decoded result
   */
  @Override
  public m_2 a(c_2 image, Map hints)
      throws i_2, f_2 {
    e_2 decoderResult;
    o_2[] points = null;

    AztecDetectorResult detectorResult = null;
    i_2 nfe = null;
    f_2 ffe = null;

    // 1. Detect and decode with a(false) first, then with a(true) if that failed
    // 2. Decode the detected code or throw the first exception
    // 3. Return the result
    e2.a_2 detector = new e2.a_2(image.a());

    // First pass uses a(false). Any failure is kept, and a second pass with a(true) is tried.
    try {
      detectorResult = detector.a( false);
      points = detectorResult.b();
      decoderResult = new d2.a_2().b(detectorResult);
    } catch (i_2 | f_2 e) {
      nfe = e instanceof i_2 ? (i_2) e : null;
      ffe = e instanceof f_2 ? (f_2) e : null;

      decoderResult = null;
    }

    // decoderResult is null here only when the first pass threw.
    if (decoderResult == null) {
      try {
        detectorResult = detector.a(true);
        points = detectorResult.b();
        decoderResult = new d2.a_2().b(detectorResult);
      } catch (i_2 | f_2 e) {
          // When both passes fail, the first pass's exception is rethrown ahead of the second's,
          // so callers see the original failure.
          if (nfe!=null)
              throw nfe;
          else if (ffe!=null)
              throw ffe;
          else
              throw e;
      }
    }

    if (hints != null) {
      androidx.activity.result.c_2.a(hints.get(b2.e_2.NEED_RESULT_POINT_CALLBACK));
    }

    m_2 result =
        new m_2(decoderResult.g(), decoderResult.d(), points, b2.a_2.AZTEC);

    // Byte segments and error-correction level are stored only when the decoder supplied them, so
    // no null metadata is ever put.
    List<byte[]> byteSegments = decoderResult.a();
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
  public void b() {
    // do nothing
  }
}
