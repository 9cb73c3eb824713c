/*
 * Reads raw codewords from the bit matrix with RawBitReader and corrects the first 20 with
 * Reed-Solomon over the 64-element MaxiCode field. It then takes the mode from the low four bits
 * of the first codeword and corrects the rest of the symbol as two interleaved halves, whose sizes
 * depend on the mode. The ten data codewords of the first block and the corrected data of the rest
 * are joined into one array and passed with the mode to ResultFactory.
 */
package app.decoder;

import java.util.Map;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

/**
 * Decodes the codewords read from a bit matrix, correcting errors block by block.
 */
public final class DataDecoder {

    private final ReedSolomonDecoder decoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);

    private void correctBlock(byte[] codewordBytes, int start, int dataCodewords, int total,
                              int mode) throws ChecksumException {
        int length = dataCodewords + total;
        // Mode 0 keeps every codeword, mode 1 only even offsets and mode 2 only odd ones. For
        // example, 84 + 40 = 124 positions give 62 codewords per half, 20 of them for error
        // correction.
        int skip = mode == 0 ? 1 : 2;

        // De-interleave
        int[] codewords = new int[length / skip];
        for (int i = 0; i < length; i++) {
            if (mode == 0 || i % 2 == (mode - 1)) {
                codewords[i / skip] = codewordBytes[i + start] & 0xFF;
            }
        }

        try {
            // Each half carries total / skip correction codewords, and an uncorrectable block
            // surfaces as a ChecksumException.
            decoder.decode(codewords, total / skip);
        } catch (ReedSolomonException ignored) {
            throw ChecksumException.getChecksumInstance();
        }

        // Re-interleave
        for (int i = 0; i < dataCodewords; i++) {
            // Only the data positions are written back, so the correction codewords in the array
            // stay as read.
            if (mode == 0 || i % 2 == (mode - 1)) {
                codewordBytes[i + start] = (byte) codewords[i / skip];
            }
        }
    }

    public DecoderResult decode(BitMatrix bits, Map<DecodeHintType, ?> hints) throws ChecksumException, FormatException {
        byte[] codewords = new RawBitReader(bits).readCodewords();
        // The first block must be corrected before its first codeword is trusted as the mode.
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
                throw FormatException.getFormatInstance();
        }

        System.arraycopy(codewords, 0, datawords, 0, 10);
        // Codewords 10 to 19 hold first-block correction and are skipped, so mode 5 gives 10 + 68
        // = 78 bytes.
        System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);

        return ResultFactory.decode(datawords, mode);
    }

}
