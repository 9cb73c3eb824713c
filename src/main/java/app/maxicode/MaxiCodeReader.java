package app.maxicode;

import app.decoder.c_2;

import java.util.Map;

import oa.a_2;
import oa.d_2;
import oa.e_2;
import oa.h_2;
import oa.m_2;
import oa.o_2;
import oa.q_2;
import oa.r_2;
import oa.s_2;

import va.b_2;

public final class MaxiCodeReader implements o_2 {

    private static final s_2[] EMPTY_POINTS = new s_2[0];

    private final c_2 decoder = new c_2();

    // Samples the 30x33 module grid from the symbol's bounding box; odd rows are shifted by half a module.
    private static b_2 sampleGrid(b_2 image) throws m_2 {

        int[] enclosingRectangle = image.g();
        // With no enclosing rectangle there is nothing to sample, so the read stops by throwing
        // m_2.a().
        if (enclosingRectangle == null) {
            throw m_2.a();
        }

        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];

        
        b_2 bits = new b_2(30, 33);
        for (int y = 0; y < 33; y++) {
            // Each row is sampled at its centre. With height 66, row 0 reads top + 33/33 = top + 1
            // and row 1 reads top + 99/33 = top + 3.
            int iy = top + (y * height + height / 2) / 33;
            for (int x = 0; x < 30; x++) {
                // Odd rows add half a module before dividing. With width 60, column 0 reads left +
                // 1 on even rows and left + 2 on odd rows.
                int ix = left + (x * width + width / 2 + (y & 0x01) * width / 2) / 30;
                if (image.e(ix, iy)) {
                    bits.m(x, y);
                }
            }
        }
        return bits;
    }

    @Override
    public q_2 a(oa.c_2 image) throws d_2, h_2, m_2 {
        return b(image, null);
    }

    @Override
    public q_2 b(oa.c_2 image, Map<e_2,?> hints) throws d_2, h_2, m_2 {

        b_2 bits = sampleGrid(image.a());
        va.e_2 decoderResult = decoder.b(bits, hints);

        // No result points are reported; the shared empty array is passed instead.
        q_2 result = new q_2(decoderResult.h(),
                decoderResult.e(),
                EMPTY_POINTS,
                a_2.MAXICODE);
        String ECLevel = decoderResult.b();
        if (ECLevel != null) {
            result.h(r_2.ERROR_CORRECTION_LEVEL, ECLevel);
        }
        return result;
    }

    @Override
    public void reset() {
    }

}
