package l2;

import b2.e_2;
import b2.i_2;
import b2.k_2;
import b2.m_2;
import b2.n_2;
import b2.o_2;

import f2.b_2;

import java.util.Map;

import m2.c_2;

public final class a_2 implements k_2 {

    private static final o_2 [] b = new o_2[0];

    /**
     * Decodes a MaxiCode from a pure image. The pure-barcode hint is required.
     */
    @Override
    public m_2 a(b2.c_2 hack, Map hints2) {
        try {
            // Any call without the pure-barcode hint fails at once, since there is no locating
            // step to fall back on.
            if (hints2 != null && hints2.containsKey(e_2.PURE_BARCODE)) {
                b_2 bits = c(hack.a());
                f2.e_2 decoderResult = a.b(bits, hints2);
                // Pure images report no result points, so one shared empty array serves every
                // call.
                o_2 [] points = b;
                m_2 result = new m_2(decoderResult.g(), decoderResult.d(), points, b2.a_2.MAXICODE);
                String ecLevel = decoderResult.b();
                if (ecLevel != null) {
                    result.h(n_2.ERROR_CORRECTION_LEVEL, ecLevel);
                }
                return result;
            } else {
                throw i_2.a();
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as i_2 leave unwrapped, so callers see the original type.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void b() {
        // do nothing
    }

    private final c_2 a = new c_2();

    /**
     * Samples the 30x33 module grid from the enclosing rectangle of a pure,
     * unrotated image; odd rows are shifted by half a module.
     */
    private static b_2 c(b_2 matrix) throws i_2 {

        int [] enclosingRectangle = matrix.e();
        // Without an enclosing rectangle there is nothing to sample, so fail like a missing hint.
        if (enclosingRectangle == null) {
            throw i_2.a();
        }
        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];

        b_2 bits = new b_2(30, 33);
        for (int y = 0; y < 33; y++) {
            // Samples each module at its centre, e.g. height 330, y=0 reads top+5.
            int iy = top + (y * height + height / 2) / 33;
            for (int x = 0; x < 30; x++) {
                // Odd rows add half a module, e.g. width 300, x=0 reads left+5 on even rows and
                // left+10 on odd rows.
                int ix = left + (x * width + width / 2 + (y & 0x01) * width / 2) / 30;
                // The last module of an odd row stays on the rectangle's rightmost column.
                ix = Math.min(ix, left + width - 1);
                if (matrix.c(ix, iy)) {
                    bits.k(x, y);
                }
            }
        }
        return bits;
    }

    // Rethrows any exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
