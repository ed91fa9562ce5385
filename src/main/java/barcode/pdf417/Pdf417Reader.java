/*
 * Locates PDF417 symbols in an image and decodes them into BarcodeResults. decodeAll asks
 * BarPatternDetector for candidate symbols, each an array of points whose indices 0 to 7 are read.
 * It decodes each candidate with Pdf417Decoder, bounding the search by the narrowest and widest
 * codeword widths estimated from those points. decode runs it in single-symbol mode and returns
 * the first result or throws NotFoundException. The class keeps no state, so reset does nothing.
 */
package barcode.pdf417;

import barcode.BarcodeFormat;
import barcode.DecodeException;
import barcode.FormatFailureException;
import barcode.ImageSource;
import barcode.NotFoundException;
import barcode.Reader2;
import barcode.BarcodeResult;
import barcode.ResultMetadataKey;
import barcode.DetectedPoint;

import common.DecodedBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import decoder.Pdf417Decoder;

import app.detect.BarPatternDetector;
import app.detect.DetectorResult;

public final class Pdf417Reader implements Reader2 {
    private static BarcodeResult[] decodeAll(ImageSource image, Map hints, boolean multiple) throws DecodeException, FormatFailureException, NotFoundException {
        List list = new ArrayList();
        DetectorResult detectorResult = BarPatternDetector.decode(image, hints, multiple);
        for (DetectedPoint[] points : (List<DetectedPoint[]>) detectorResult.getPoints()) {
            DecodedBlock decodedBlock = Pdf417Decoder.decode(detectorResult.getBits(), points[4], points[5], points[6], points[7], minCodewordWidth(points), maxCodewordWidth(points));
            BarcodeResult result = new BarcodeResult(decodedBlock.getText(), decodedBlock.getRawBytes(), points, BarcodeFormat.PDF_417);
            // Every result gets the error-correction level; the extra metadata is added only when
            // the decoder produced one.
            result.putMetadata(ResultMetadataKey.ERROR_CORRECTION_LEVEL, decodedBlock.getErrorCorrectionLevel());
            Pdf417ExtraMetadata extraMetadata = (Pdf417ExtraMetadata) decodedBlock.getExtraMetadata();
            if (extraMetadata != null) {
                result.putMetadata(ResultMetadataKey.PDF417_EXTRA_METADATA, extraMetadata);
            }
            list.add(result);
        }
        return (BarcodeResult[]) list.toArray(new BarcodeResult[list.size()]);
    }

    private static int maxCodewordWidth(DetectedPoint[] detectedPoints) {
        // Takes the largest of four horizontal spans: 0–4 and 1–5 as measured, 6–2 and 7–3 scaled
        // by 17/18. Missing points give 0, so they never win. For example, spans 170, 180, 160 and
        // 190 give max(170, 170, 160, 179) = 179.
        return Math.max(Math.max(pixelWidth(detectedPoints[0], detectedPoints[4]), pixelWidth(detectedPoints[6], detectedPoints[2]) * 17 / 18), Math.max(pixelWidth(detectedPoints[1], detectedPoints[5]), pixelWidth(detectedPoints[7], detectedPoints[3]) * 17 / 18));
    }

    private static int pixelWidth(DetectedPoint detectedPoint, DetectedPoint detectedPoint2) {
        // A null point gives 0 here but Integer.MAX_VALUE in pixelWidthOrMax, so an absent point
        // drops out of whichever extreme is taken.
        if (detectedPoint == null || detectedPoint2 == null) {
            return 0;
        }
        return (int) Math.abs(detectedPoint.getX() - detectedPoint2.getX());
    }

    private static int minCodewordWidth(DetectedPoint[] detectedPoints) {
        // Mirrors maxCodewordWidth but takes the smallest span; with the same spans 170, 180, 160
        // and 190 it gives min(170, 170, 160, 179) = 160.
        return Math.min(Math.min(pixelWidthOrMax(detectedPoints[0], detectedPoints[4]), pixelWidthOrMax(detectedPoints[6], detectedPoints[2]) * 17 / 18), Math.min(pixelWidthOrMax(detectedPoints[1], detectedPoints[5]), pixelWidthOrMax(detectedPoints[7], detectedPoints[3]) * 17 / 18));
    }

    private static int pixelWidthOrMax(DetectedPoint detectedPoint, DetectedPoint detectedPoint2) {
        if (detectedPoint == null || detectedPoint2 == null) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.abs(detectedPoint.getX() - detectedPoint2.getX());
    }

    @Override
    public BarcodeResult decode(ImageSource image, Map hints) throws DecodeException, FormatFailureException, NotFoundException {
        BarcodeResult[] decodeAll = decodeAll(image, hints, false);
        // A null array, an empty one or a null first entry all end in NotFoundException rather
        // than a null return.
        if (decodeAll != null && decodeAll.length != 0) {
            BarcodeResult result = decodeAll[0];
            if (result != null) {
                return result;
            }
        }
        throw NotFoundException.getInstance();
    }

    @Override
    public void reset() {
    }
}
