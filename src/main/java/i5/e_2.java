/*
 * Interface pairing a get(Object) lookup with an accessor for its nested interface.
 */
package i5;

import d5.l_2;

public interface e_2 extends f_2, l_2 {
  a_2 b();

  Object get(Object obj);

  public static interface a_2 extends d_2, l_2 {}
}
