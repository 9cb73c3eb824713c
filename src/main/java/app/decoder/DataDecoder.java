package app.decoder;

import java.util.Map;

import oa.d_2;
import oa.h_2;

import xa.e_2;

/**
 * Decodes the codewords read from a bit matrix, correcting errors block by block.
 */
public final class DataDecoder {

    private final xa.c_2 decoder = new xa.c_2(xa.a_2.o);

    /**
     * Mode 0 takes every codeword from start; mode 1 takes the even positions and mode 2 the odd
     * ones.
     */
    private void correctBlock(byte[] codewordBytes, int start, int dataCodewords, int total,
                              int mode) throws d_2 {
        int length = dataCodewords + total;
        int skip = mode == 0 ? 1 : 2;

        // De-interleave
        int[] codewords = new int[length / skip];
        for (int i = 0; i < length; i++) {
            if (mode == 0 || i % 2 == (mode - 1)) {
                codewords[i / skip] = codewordBytes[i + start] & 0xFF;
            }
        }

        try {
            // Each half gets half the non-data count: 84 + 40 = 124 codewords give 62 per half, 20
            // of them non-data.
            decoder.a(codewords, total / skip);
        } catch (e_2 ignored) {
            throw d_2.a();
        }

        // Re-interleave
        for (int i = 0; i < dataCodewords; i++) {
            if (mode == 0 || i % 2 == (mode - 1)) {
                codewordBytes[i + start] = (byte) codewords[i / skip];
            }
        }
    }

    public va.e_2 decode(va.b_2 bits, Map<oa.e_2, ?> hints) throws d_2, h_2 {
        byte[] codewords = new RawBitReader(bits).readCodewords();
        // The mode must be read from the first block only after that block is corrected.
        correctBlock(codewords, 0, 10, 10, 0);
        int mode = codewords[0] & 0x0F;
        byte[] datawords;
        switch (mode) {
            case 2:
            case 3:
            case 4:
                correctBlock(codewords, 20, 84, 40, 1);
                correctBlock(codewords, 20, 84, 40, 2);
                datawords = new byte[94];
                break;
            case 5:
                correctBlock(codewords, 20, 68, 56, 1);
                correctBlock(codewords, 20, 68, 56, 2);
                datawords = new byte[78];
                break;
            default:
                throw h_2.a();
        }

        System.arraycopy(codewords, 0, datawords, 0, 10);
        // Positions 10 to 19 are the first block's non-data codewords and are skipped, so 10 + 84
        // = 94.
        System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);

        return ResultFactory.decode(datawords, mode);
    }

}
