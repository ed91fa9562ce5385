package app.detect;

import bits.BitMatrix;

import imaging.DetectedPoint;
import imaging.ImageSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Detects bar/space patterns in an {@link ImageSource}.
 *
 * <p>The detector scans the image row by row, searches for specific bar/space
 * transition patterns using variance-based matching, and collects the resulting
 * points into a {@link DetectorResult}.</p>
 */
public abstract class BarPatternDetector {

    // Slots in the 8-point result for the corners found with each pattern
    private static final int[] TOP_INDICES    = {0, 4, 1, 5};
    /**
     * Both arrays map quad order (top-left, top-right, bottom-left, bottom-right) to result slots.
     * findRows relies on slots 0 and 3 to tell whether either pattern matched.
     */
    private static final int[] BOTTOM_INDICES = {6, 2, 7, 3};

    // Run-length patterns searched for in each row
    private static final int[] START_PATTERN = {8, 1, 1, 1, 1, 1, 1, 3};
    /**
     * START_PATTERN spans 17 units and CENTER_PATTERN 18. A 34-pixel stretch matching
     * START_PATTERN gives 2 pixels per unit.
     */
    private static final int[] CENTER_PATTERN = {7, 1, 1, 3, 1, 1, 1, 2, 1};

    // -------------------------------------------------------------------------
    // Public entry point
    // -------------------------------------------------------------------------

    /**
     * Detects pattern rows in the matrix of the given {@link ImageSource}. If none
     * are found, the search is repeated on a flipped copy of the matrix.
     *
     * @param image    the image source to analyse
     * @param hints    decoder hints (unused)
     * @param fastMode when true, keeps searching for further rows after a match
     * @return a {@link DetectorResult} containing the bit matrix and detected row points
     */
    public static DetectorResult decode(ImageSource image, Map hints, boolean fastMode) {
        BitMatrix matrix = image.getMatrix();
        List rows = findRows(fastMode, matrix);
        if (rows.isEmpty()) {
            // The retry searches the matrix produced by clone() and flip(). The result carries
            // this matrix, so its points refer to it, and it is returned even when the retry finds
            // nothing.
            matrix = matrix.clone();
            matrix.flip();
            rows = findRows(fastMode, matrix);
        }
        return new DetectorResult(matrix, rows);
    }

    // -------------------------------------------------------------------------
    // Row scanning
    // -------------------------------------------------------------------------

    /**
     * Scans the bit matrix from the top for detectable patterns. Without
     * fastMode the scan stops after the first match; with it, scanning continues
     * from each match and, once a run of matches ends, resumes 5 rows below the
     * lowest row reached by any match.
     *
     * @param fastMode true to keep scanning after a match
     * @param matrix   the bit matrix to scan
     * @return ordered list of detected point arrays (one entry per detected row)
     */
    private static List findRows(boolean fastMode, BitMatrix matrix) {
        List result  = new ArrayList();
        int currentRow      = 0;
        int currentColumn   = 0;
        boolean after_result = false;

        while (true) {
            if (currentRow >= matrix.getHeight()) {
                break;
            }
            DetectedPoint[] points = detectRowPoints(matrix, currentRow, currentColumn);
            // Slot 0 is the START_PATTERN match and slot 3 the CENTER_PATTERN match. A row counts
            // as empty only when neither pattern was found.
            if (points[0] == null && points[3] == null) {
                if (!after_result) {
                    break;
                }
                // Resume below the lowest row reached by the matches found so far
                after_result = false;
                currentColumn = 0;
                // Slots 1 and 3 hold the bottom START and CENTER corners. The scan resumes 5 rows
                // below the deepest bottom edge of any match so far.
                for (DetectedPoint[] found : (List<DetectedPoint[]>) result) {
                    if (found[1] != null) {
                        currentRow = (int) Math.max(currentRow, found[1].getY());
                    }
                    if (found[3] != null) {
                        currentRow = Math.max(currentRow, (int) found[3].getY());
                    }
                }
                currentRow += 5;
                continue;
            }
            result.add(points);
            after_result = true;
            if (fastMode) {
                // Slot 4 cannot be null here. If slot 2 is missing, the CENTER quad is all null,
                // including slot 3, so the START match in slots 0 and 4 must exist.
                if (points[2] != null) {
                    currentColumn = (int) points[2].getX();
                    currentRow    = (int) points[2].getY();
                } else {
                    currentColumn = (int) points[4].getX();
                    currentRow    = (int) points[4].getY();
                }
            } else {
                // Without fastMode the first match ends the scan, so the list has at most one
                // entry.
                break;
            }
        }
        return result;
    }

    // -------------------------------------------------------------------------
    // Point placement helper
    // -------------------------------------------------------------------------

    private static void placeByIndex(DetectedPoint[] target, DetectedPoint[] source, int[] indices) {
        // Copies source[i] into target[indices[i]]. source must have at least indices.length
        // entries.
        int i = 0;
        do {
            if (i >= indices.length) {
                return;
            }
            target[indices[i]] = source[i];
            ++i;
        } while (true);
    }

    // -------------------------------------------------------------------------
    // Pattern matching
    // -------------------------------------------------------------------------

    /**
     * Searches a row for the pattern, starting at most 3 set pixels to the left
     * of the given column.
     *
     * @param matrix   the bit matrix
     * @param column   starting column
     * @param row      row to search
     * @param width    column at which the search stops (exclusive)
     * @param reverse  if true, the first run counted is of unset pixels
     * @param pattern  run-length pattern to match
     * @param counters scratch array for computing run-length counts
     * @return {start_col, end_col} if a match was found, otherwise null
     */
    private static int[] matchPattern(BitMatrix matrix, int column, int row, int width,
                                      boolean reverse, int[] pattern, int[] counters) {
        // Counters are reused across calls, so they are zeroed before each count.
        Arrays.fill(counters, 0, counters.length, 0);
        int patternLength = pattern.length;
        boolean darkRun = reverse;

        // Step back over at most 3 set pixels to the left of the start column
        int searchLimit = 0;
        int clusterCount = column;
        // The pixel is tested before the bound, so column must be a valid index. The step-back
        // stops at column 0 or after 3 pixels.
        while (matrix.get(clusterCount, row) && clusterCount > 0) {
            clusterCount -= 1;
            ++searchLimit;
            if (searchLimit >= 3) {
                break;
            }
        }

        int runIndex = 0;
        int start    = clusterCount;
        int col      = clusterCount;

        while (col < width) {
            // With reverse false, a set pixel extends the current run. If the starting pixel does
            // not match, run 0 stays empty and can only be shifted out by a later slide.
            if (matrix.get(col, row) ^ darkRun) {
                ++counters[runIndex];
            } else {
                if (runIndex == patternLength - 1) {
                    // Evaluate the accumulated run lengths against the pattern
                    if (patternVariance(counters, pattern, 0.8f) < 0.42f) {
                        // Here col is the first pixel after the last run, so the end column is
                        // exclusive.
                        return new int[]{start, col};
                    }
                    // On a miss, the first two runs are dropped so colours keep alternating. start
                    // moves past them and the last slot is refilled.
                    start += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, patternLength - 2);
                    counters[patternLength - 2] = 0;
                    counters[patternLength - 1] = 0;
                    --runIndex;
                } else {
                    ++runIndex;
                }
                counters[runIndex] = 1;
                darkRun = !darkRun;
            }
            ++col;
        }

        // At the row end col equals width, so col - 1 is the last column examined.
        if (runIndex == patternLength - 1 && patternVariance(counters, pattern, 0.8f) < 0.42f) {
            return new int[]{start, col - 1};
        }
        return null;
    }

    // -------------------------------------------------------------------------
    // Edge detection
    // -------------------------------------------------------------------------

    /**
     * Finds the four corner points of the area in which the pattern occurs.
     *
     * @param matrix  the bit matrix
     * @param height  matrix height (rows)
     * @param width   matrix width (columns)
     * @param top     starting row
     * @param bottom  column at which each row search starts
     * @param pattern pattern to match (START_PATTERN or CENTER_PATTERN)
     * @return array of four DetectedPoints, or four nulls if the match spans fewer than 10 rows
     */
    private static DetectedPoint[] findEdgePoints(BitMatrix matrix, int height, int width,
                                                  int top, int bottom, int[] pattern) {
        DetectedPoint[] result = new DetectedPoint[4];
        boolean rowFound = false;
        int[] counters = new int[pattern.length];

        // Phase 1 — scan downward in steps of 5 rows looking for the first match
        int row = top;
        // Rows are sampled every 5, so a match taller than 4 rows is needed to be sure of a hit.
        while (row < height) {
            int[] coords = matchPattern(matrix, bottom, row, width, false, pattern, counters);
            if (coords != null) {
                // Refine to the first matching row by scanning upward
                while (row > 0) {
                    --row;
                    int[] refined = matchPattern(matrix, bottom, row, width, false, pattern, counters);
                    if (refined == null) {
                        row = row + 1;
                        break;
                    }
                    coords = refined;
                }
                result[0] = new DetectedPoint(coords[0],  row);
                result[1] = new DetectedPoint(coords[1], row);
                rowFound  = true;
                break;
            }
            row += 5;
        }
        int firstRow = row + 1;

        // Phase 2 — follow the match downward while its edges move less than 5 columns,
        // tolerating gaps of up to 26 rows
        int errorCount = 0;
        if (rowFound) {
            int[] coords = new int[]{(int) result[0].getX(), (int) result[1].getX()};
            while (firstRow < height) {
                // Each row search starts at the previous left edge. A candidate is accepted only
                // when both edges move by at most 4 columns.
                int[] nextRow = matchPattern(matrix, coords[0], firstRow, width, false, pattern, counters);
                if (nextRow != null
                       && Math.abs(coords[0] - nextRow[0]) < 5
                       && Math.abs(coords[1] - nextRow[1]) < 5) {
                    coords      = nextRow;
                    errorCount  = 0;
                } else {
                    // errorCount counts consecutive misses, and the 27th miss in a row ends the
                    // search.
                    if (errorCount > 25) {
                        break;
                    }
                    ++errorCount;
                }
                ++firstRow;
            }
            // Steps back over trailing misses to the last matched row. Example: matches end at row
            // 100, misses run from 101 to 127, and the break at 127 has errorCount 26, so 127 - 27
            // = 100.
            firstRow -= errorCount + 1;
            result[2] = new DetectedPoint(coords[0], firstRow);
            result[3] = new DetectedPoint(coords[1], firstRow);
        }

        // Also covers the case where Phase 1 found nothing: row is then at least height and
        // firstRow is row + 1.
        if (firstRow - row < 10) {
            for (int i = 0; i < 4; i++) {
                result[i] = null;
            }
        }
        return result;
    }

    /**
     * Detects all 8 corner points that comprise one detected row.
     *
     * <p>Indices 0, 4, 1 and 5 hold the top-left, top-right, bottom-left and
     * bottom-right corners found with START_PATTERN; indices 6, 2, 7 and 3 hold
     * the same corners found with CENTER_PATTERN.</p>
     *
     * @param matrix the bit matrix
     * @param row    starting row for detection
     * @param column starting column for detection
     * @return array of 8 DetectedPoints (any or all may be null)
     */
    private static DetectedPoint[] detectRowPoints(BitMatrix matrix, int row, int column) {
        int height = matrix.getHeight();
        int width  = matrix.getWidth();
        DetectedPoint[] result = new DetectedPoint[8];

        // First pattern (START_PATTERN)
        DetectedPoint[] quad = findEdgePoints(matrix, height, width, row, column, START_PATTERN);
        placeByIndex(result, quad, TOP_INDICES);

        // Re-anchor from the top-right corner of the first quad
        if (result[4] != null) {
            column = (int) result[4].getX();
            row    = (int) result[4].getY();
        }

        // Second pattern (CENTER_PATTERN)
        quad = findEdgePoints(matrix, height, width, row, column, CENTER_PATTERN);
        placeByIndex(result, quad, BOTTOM_INDICES);
        return result;
    }

    // -------------------------------------------------------------------------
    // Variance calculation
    // -------------------------------------------------------------------------

    /**
     * Returns the relative variance between a run-length array and a pattern.
     *
     * @param counters run-length counts (same length as pattern)
     * @param pattern  the pattern to compare against
     * @param maxVariance maximum allowed individual variance, relative to one pattern unit
     * @return normalised variance value (0 = perfect match), or infinity if impossible
     */
    private static float patternVariance(int[] counters, int[] pattern, float maxVariance) {
        int patternLength = counters.length;
        int lengthSum     = 0;
        int totalPattern  = 0;

        for (int i = 0; i < patternLength; i++) {
            lengthSum    += counters[i];
            totalPattern += pattern[i];
        }

        // Not enough pixels to compare
        if (lengthSum < totalPattern) {
            return Float.POSITIVE_INFINITY;
        }

        float unitBarWidth = lengthSum / (float) totalPattern;
        // Example with START_PATTERN and 34 pixels: the unit width is 2 and each run may deviate
        // by at most 1.6. The leading 8-unit run must therefore be 15 to 17 pixels wide.
        float maxIndividualAllowed = maxVariance * unitBarWidth;
        float totalVariance = 0.0f;

        for (int i = 0; i < patternLength; i++) {
            float delta = Math.abs(counters[i] - pattern[i] * unitBarWidth);
            if (delta > maxIndividualAllowed) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += delta;
        }
        // Mean deviation per counted pixel. matchPattern accepts values below 0.42.
        return totalVariance / lengthSum;
    }
}
