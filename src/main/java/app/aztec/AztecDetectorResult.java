/*
 * Carries the bits and points passed to the superclass together with three extra detector values,
 * a compact flag, a row count and a layer count, each exposed through its own getter.
 */
package app.aztec;

import b2.o_2;

import f2.g_2;

public final class AztecDetectorResult extends g_2 {

  private final boolean compact;
  private final int nbDatamatrixRows;
  private final int nbLayers;

  /**
   * Values are stored exactly as given, with no range checks.
   */
  public AztecDetectorResult(f2.b_2 bits,
                             o_2[] points,
                             boolean compact,
                             int nbDatamatrixRows,
                             int nbLayers) {
    super(bits, points);
    this.compact = compact;
    this.nbDatamatrixRows = nbDatamatrixRows;
    this.nbLayers = nbLayers;
  }

  public int getNbLayers() {
    return nbLayers;
  }

  public int getNbDatamatrixRows() {
    return nbDatamatrixRows;
  }

  public boolean isCompact() {
    return compact;
  }

}
