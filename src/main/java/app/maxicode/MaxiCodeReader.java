/*
 * Reads a MaxiCode symbol through ZXing's Reader interface, assuming the image holds only the
 * symbol. decode binarizes the image with getBlackMatrix, sampleGrid maps the bounding box of dark
 * pixels onto a 30-wide by 33-high module matrix, and that matrix goes to the decoder. The
 * decoder's text and raw bytes become a Result with no points, plus the error-correction level
 * when one is reported. No per-read state is kept, so reset has nothing to clear.
 */
package app.maxicode;

import app.decoder.DataDecoder;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

public final class MaxiCodeReader implements Reader {

    /**
     * No symbol location is reported, so one shared empty array is reused for every result.
     */
    private static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

    private final DataDecoder decoder = new DataDecoder();

    // Samples the 30x33 module grid from the symbol's bounding box; odd rows are shifted by half a module.
    private static BitMatrix sampleGrid(BitMatrix image) throws NotFoundException {

        int[] enclosingRectangle = image.getEnclosingRectangle();
        // With no enclosing rectangle there is nothing to sample, so the read stops by throwing
        // NotFoundException.getNotFoundInstance().
        if (enclosingRectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // getEnclosingRectangle returns left, top, width and height, in that order.
        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];

        
        BitMatrix bits = new BitMatrix(30, 33);
        for (int y = 0; y < 33; y++) {
            // Each sample is taken at the centre of its row band. With height 330, row y reads top
            // + (330y + 165) / 33 = top + 10y + 5.
            int iy = top + (y * height + height / 2) / 33;
            for (int x = 0; x < 30; x++) {
                // Odd rows add half a module. With width 300, even rows read left + 10x + 5 and
                // odd rows read left + 10x + 10.
                int ix = left + (x * width + width / 2 + (y & 0x01) * width / 2) / 30;
                if (image.get(ix, iy)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

    @Override
    public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
        // Null hints are passed through to the decoder.
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) throws ChecksumException, FormatException, NotFoundException {

        BitMatrix bits = sampleGrid(image.getBlackMatrix());
        DecoderResult decoderResult = decoder.decode(bits, hints);

        Result result = new Result(decoderResult.getText(),
                decoderResult.getRawBytes(),
                EMPTY_POINTS,
                BarcodeFormat.MAXICODE);
        String ECLevel = decoderResult.getECLevel();
        // The level is attached only when the decoder supplied one.
        if (ECLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ECLevel);
        }
        return result;
    }

    @Override
    public void reset() {
    }

}
