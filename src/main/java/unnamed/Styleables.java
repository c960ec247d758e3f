/*
 * Constant int arrays: 33 in all, 11 empty and 22 filled. Each filled array lists its values in
 * strictly ascending order, and several values appear in more than one array. Changing a value or
 * its position changes every lookup that uses that index.
 */
package unnamed;

public abstract class Styleables {
    /**
     * Each empty array is a separate zero-length object, so they are equal in content but not
     * identical.
     */
    public static final int[] EMPTY_A = new int[0];
    public static final int[] ATTRS_B = {2130969526, 2130969527, 2130969528};
    public static final int[] EMPTY_C = new int[0];
    public static final int[] ATTRS_D = {2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780};
    public static final int[] EMPTY_E = new int[0];
    public static final int[] ATTRS_F = {2130968874, 2130968877};
    public static final int[] ATTRS_G = {2130968875, 2130969598, 2130969908};
    public static final int[] ATTRS_H = {2130968693, 2130968694};
    public static final int[] ATTRS_I = {2130968693};
    /**
     * The ascending order holds across the mix of small and large values: 16843017 and 16843264
     * come before 2130969258.
     */
    public static final int[] ATTRS_J = {16843017, 16843264, 2130969258};
    public static final int[] ATTRS_K = {16843296, 16843916, 2130969109, 2130969959, 2130969960, 2130969961, 2130969962};
    public static final int[] EMPTY_L = new int[0];
    public static final int[] ATTRS_M = {16842766, 16843027, 2130968754, 2130969403, 2130969910, 2130969921};
    public static final int[] EMPTY_N = new int[0];
    public static final int[] EMPTY_O = new int[0];
    public static final int[] EMPTY_P = new int[0];
    public static final int[] EMPTY_Q = new int[0];
    public static final int[] ATTRS_R = {2130969081, 2130969083, 2130969084, 2130969086, 2130969456};
    public static final int[] ATTRS_S = {2130968757, 2130970254};
    /**
     * These two values are also ATTRS_M's entries at positions 4 and 5.
     */
    public static final int[] ATTRS_T = {2130969910, 2130969921};
    public static final int[] ATTRS_U = {2130969049, 2130970007};
    public static final int[] ATTRS_V = {16843958, 16844144, 16844159, 2130969254, 2130969538};
    public static final int[] ATTRS_W = {16842804, 16844159, 2130969538};
    public static final int[] ATTRS_X = {2130969558, 2130969560, 2130969722, 2130970018, 2130970186};
    /**
     * The same value is at position 1 of ATTRS_G.
     */
    public static final int[] ATTRS_Y = {2130969598};
    public static final int[] ATTRS_Z = {2130968701};
    public static final int[] ATTRS_a = {2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027};
    public static final int[] EMPTY_b = new int[0];
    public static final int[] EMPTY_c = new int[0];
    public static final int[] ATTRS_d = {2130970282};
    public static final int[] ATTRS_e = {2130970133};
    public static final int[] EMPTY_f = new int[0];
    public static final int[] ATTRS_g = {16842804, 2130969133, 2130969134};
}
