/*
 * Declares constant data only: int positions named attrIndexN_k and int arrays named
 * styleableAttrsN_k, with no methods or logic, so all behaviour belongs to the code that reads
 * these fields. An index constant means something only when paired with one array, and it is in
 * range only if it is smaller than that array's length. The index constants are compile-time
 * constants that javac copies into the classes using them. The arrays are built once, when the
 * class is initialised, and every reader then shares those same array objects.
 */
package app.ui.styles;

/**
 * Styleable attribute sets and the indexes of attributes within them.
 */
public final class StyleableAttrs {
    /**
     * In each attrIndexN_k name, N is the constant's value and k numbers the constants holding
     * that value in the order they are declared: attrIndex2_1 on the next line is the first field
     * equal to 2, and attrIndex2_2 a few lines down is the second. The name therefore does not say
     * which array a position belongs to. Two constants with the same N cannot be told apart once
     * their values are read.
     */
    public static final int attrIndex18_1 = 18;
    /**
     * Each of these fields is static, final and set from a literal, so it is a compile-time
     * constant. javac writes the value itself into every class that reads the field, so changing a
     * number here has no effect on those classes until they are recompiled as well.
     */
    public static final int attrIndex2_1 = 2;
    public static final int attrIndex1_1 = 1;
    public static final int attrIndex11_1 = 11;
    /**
     * Position 0 names the first element. It is in range for every array here except the two empty
     * ones, styleableAttrs0_1 and styleableAttrs0_2. Reading element 0 of either of those throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int attrIndex0_1 = 0;
    /**
     * Position 16 needs an array of at least 17 elements. In styleableAttrs17_1 it is the last
     * valid position. In styleableAttrs16_1, whose positions run 0 to 15, it is one past the end
     * and throws.
     */
    public static final int attrIndex16_1 = 16;
    public static final int attrIndex2_2 = 2;
    public static final int attrIndex19_1 = 19;
    /**
     * Position 3 reads the last value of a four-element array such as styleableAttrs4_1, where it
     * yields 16843851. It is past the end of every three-element array, for example
     * styleableAttrs3_1.
     */
    public static final int attrIndex3_1 = 3;
    public static final int attrIndex2_3 = 2;
    public static final int attrIndex12_1 = 12;
    public static final int attrIndex1_2 = 1;
    public static final int attrIndex17_1 = 17;
    public static final int attrIndex20_1 = 20;
    public static final int attrIndex0_2 = 0;
    public static final int attrIndex4_1 = 4;
    public static final int attrIndex3_2 = 3;
    public static final int attrIndex13_1 = 13;
    public static final int attrIndex2_4 = 2;
    public static final int attrIndex18_2 = 18;
    /**
     * Position 21 is the last valid index of the 22-element arrays, styleableAttrs22_1 through
     * styleableAttrs22_4. It is one past the end of styleableAttrs21_1 and styleableAttrs21_2,
     * whose positions stop at 20.
     */
    public static final int attrIndex21_1 = 21;
    public static final int attrIndex1_3 = 1;
    public static final int attrIndex5_1 = 5;
    public static final int attrIndex4_2 = 4;
    public static final int attrIndex14_1 = 14;
    public static final int attrIndex3_3 = 3;
    public static final int attrIndex19_2 = 19;
    public static final int attrIndex22_1 = 22;
    public static final int attrIndex6_1 = 6;
    public static final int attrIndex15_1 = 15;
    public static final int attrIndex4_3 = 4;
    public static final int attrIndex20_2 = 20;
    public static final int attrIndex23_1 = 23;
    public static final int attrIndex0_3 = 0;
    public static final int attrIndex0_4 = 0;
    public static final int attrIndex7_1 = 7;
    public static final int attrIndex16_2 = 16;
    public static final int attrIndex5_2 = 5;
    public static final int attrIndex21_2 = 21;
    public static final int attrIndex24_1 = 24;
    public static final int attrIndex1_4 = 1;
    public static final int attrIndex1_5 = 1;
    public static final int attrIndex8_1 = 8;
    public static final int attrIndex17_2 = 17;
    public static final int attrIndex6_2 = 6;
    public static final int attrIndex22_2 = 22;
    public static final int attrIndex25_1 = 25;
    public static final int attrIndex2_5 = 2;
    public static final int attrIndex2_6 = 2;
    public static final int attrIndex9_1 = 9;
    public static final int attrIndex18_3 = 18;
    public static final int attrIndex7_2 = 7;
    public static final int attrIndex23_2 = 23;
    public static final int attrIndex26_1 = 26;
    public static final int attrIndex3_4 = 3;
    public static final int attrIndex3_5 = 3;
    public static final int attrIndex10_1 = 10;
    public static final int attrIndex19_3 = 19;
    public static final int attrIndex8_2 = 8;
    public static final int attrIndex24_2 = 24;
    public static final int attrIndex0_5 = 0;
    /**
     * Position 27 is in range for styleableAttrs29_1, where it holds 2130969743, second to last.
     * It is also in range for styleableAttrs30_1 and the longer arrays, but it throws on
     * styleableAttrs26_1, styleableAttrs24_1 and anything shorter.
     */
    public static final int attrIndex27_1 = 27;
    public static final int attrIndex4_4 = 4;
    public static final int attrIndex4_5 = 4;
    public static final int attrIndex20_3 = 20;
    public static final int attrIndex9_2 = 9;
    public static final int attrIndex25_2 = 25;
    public static final int attrIndex1_6 = 1;
    public static final int attrIndex28_1 = 28;
    public static final int attrIndex5_3 = 5;
    public static final int attrIndex5_4 = 5;
    public static final int attrIndex21_3 = 21;
    public static final int attrIndex26_2 = 26;
    public static final int attrIndex2_7 = 2;
    public static final int attrIndex29_1 = 29;
    public static final int attrIndex6_3 = 6;
    public static final int attrIndex6_4 = 6;
    public static final int attrIndex22_3 = 22;
    public static final int attrIndex27_2 = 27;
    public static final int attrIndex3_6 = 3;
    public static final int attrIndex30_1 = 30;
    public static final int attrIndex7_3 = 7;
    public static final int attrIndex7_4 = 7;
    public static final int attrIndex0_6 = 0;
    public static final int attrIndex23_3 = 23;
    public static final int attrIndex28_2 = 28;
    public static final int attrIndex4_6 = 4;
    public static final int attrIndex31_1 = 31;
    public static final int attrIndex8_3 = 8;
    public static final int attrIndex8_4 = 8;
    public static final int attrIndex1_7 = 1;
    public static final int attrIndex24_3 = 24;
    public static final int attrIndex29_2 = 29;
    public static final int attrIndex5_5 = 5;
    public static final int attrIndex32_1 = 32;
    public static final int attrIndex9_3 = 9;
    public static final int attrIndex9_4 = 9;
    public static final int attrIndex25_3 = 25;
    public static final int attrIndex30_2 = 30;
    public static final int attrIndex6_5 = 6;
    public static final int attrIndex33_1 = 33;
    public static final int attrIndex10_2 = 10;
    public static final int attrIndex10_3 = 10;
    public static final int attrIndex0_7 = 0;
    public static final int attrIndex26_3 = 26;
    public static final int attrIndex31_2 = 31;
    public static final int attrIndex7_5 = 7;
    public static final int attrIndex34_1 = 34;
    public static final int attrIndex11_2 = 11;
    public static final int attrIndex11_3 = 11;
    public static final int attrIndex1_8 = 1;
    public static final int attrIndex27_3 = 27;
    public static final int attrIndex32_2 = 32;
    public static final int attrIndex8_5 = 8;
    /**
     * Position 35 is one past the last element of styleableAttrs35_1, whose positions run 0 to 34.
     * Of the arrays declared here, only those with 42, 67, 76, 115, 122, 124 or 127 elements can
     * be read at 35.
     */
    public static final int attrIndex35_1 = 35;
    public static final int attrIndex12_2 = 12;
    public static final int attrIndex12_3 = 12;
    public static final int attrIndex30_3 = 30;
    public static final int attrIndex33_2 = 33;
    public static final int attrIndex9_5 = 9;
    public static final int attrIndex36_1 = 36;
    public static final int attrIndex15_2 = 15;
    public static final int attrIndex13_2 = 13;
    public static final int attrIndex31_3 = 31;
    public static final int attrIndex34_2 = 34;
    public static final int attrIndex10_4 = 10;
    public static final int attrIndex37_1 = 37;
    public static final int attrIndex16_3 = 16;
    public static final int attrIndex14_2 = 14;
    public static final int attrIndex0_8 = 0;
    public static final int attrIndex32_3 = 32;
    public static final int attrIndex35_2 = 35;
    public static final int attrIndex11_4 = 11;
    public static final int attrIndex39_1 = 39;
    public static final int attrIndex15_3 = 15;
    public static final int attrIndex1_9 = 1;
    public static final int attrIndex33_3 = 33;
    public static final int attrIndex0_9 = 0;
    public static final int attrIndex36_2 = 36;
    public static final int attrIndex12_4 = 12;
    public static final int attrIndex40_1 = 40;
    public static final int attrIndex0_10 = 0;
    public static final int attrIndex16_4 = 16;
    public static final int attrIndex2_8 = 2;
    public static final int attrIndex34_3 = 34;
    public static final int attrIndex1_10 = 1;
    public static final int attrIndex37_2 = 37;
    public static final int attrIndex13_3 = 13;
    /**
     * Position 41 is the last index of styleableAttrs42_1 and yields 2130969716 there. One step
     * further, attrIndex42_1 is already out of range for that array.
     */
    public static final int attrIndex41_1 = 41;
    public static final int attrIndex19_4 = 19;
    public static final int attrIndex2_9 = 2;
    /**
     * Declaration order follows neither value nor array: 38 appears here after 41, and constants
     * with the same value are spread through the list. Their sequence is therefore no guide to
     * which array a position was meant for.
     */
    public static final int attrIndex38_1 = 38;
    public static final int attrIndex14_3 = 14;
    public static final int attrIndex0_11 = 0;
    public static final int attrIndex20_4 = 20;
    public static final int attrIndex0_12 = 0;
    public static final int attrIndex3_7 = 3;
    public static final int attrIndex39_2 = 39;
    public static final int attrIndex15_4 = 15;
    public static final int attrIndex0_13 = 0;
    public static final int attrIndex1_11 = 1;
    public static final int attrIndex21_4 = 21;
    public static final int attrIndex1_12 = 1;
    public static final int attrIndex4_7 = 4;
    public static final int attrIndex40_2 = 40;
    public static final int attrIndex16_5 = 16;
    public static final int attrIndex1_13 = 1;
    public static final int attrIndex2_10 = 2;
    public static final int attrIndex5_6 = 5;
    public static final int attrIndex41_2 = 41;
    public static final int attrIndex17_3 = 17;
    public static final int attrIndex2_11 = 2;
    public static final int attrIndex0_14 = 0;
    public static final int attrIndex6_6 = 6;
    /**
     * Position 42 fits only arrays of 43 or more elements, namely styleableAttrs67_1,
     * styleableAttrs76_1, styleableAttrs115_1, styleableAttrs122_1, styleableAttrs124_1 and
     * styleableAttrs127_1. Against styleableAttrs42_1, whose last index is 41, it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int attrIndex42_1 = 42;
    public static final int attrIndex18_4 = 18;
    public static final int attrIndex3_8 = 3;
    public static final int attrIndex1_14 = 1;
    public static final int attrIndex7_6 = 7;
    public static final int attrIndex43_1 = 43;
    public static final int attrIndex19_5 = 19;
    public static final int attrIndex4_8 = 4;
    public static final int attrIndex0_15 = 0;
    public static final int attrIndex2_12 = 2;
    public static final int attrIndex0_16 = 0;
    public static final int attrIndex8_6 = 8;
    public static final int attrIndex44_1 = 44;
    public static final int attrIndex20_5 = 20;
    public static final int attrIndex5_7 = 5;
    public static final int attrIndex1_15 = 1;
    public static final int attrIndex9_6 = 9;
    public static final int attrIndex45_1 = 45;
    public static final int attrIndex6_7 = 6;
    public static final int attrIndex2_13 = 2;
    public static final int attrIndex1_16 = 1;
    public static final int attrIndex10_5 = 10;
    public static final int attrIndex46_1 = 46;
    public static final int attrIndex2_14 = 2;
    public static final int attrIndex12_5 = 12;
    public static final int attrIndex47_1 = 47;
    public static final int attrIndex3_9 = 3;
    public static final int attrIndex14_4 = 14;
    public static final int attrIndex48_1 = 48;
    public static final int attrIndex0_17 = 0;
    public static final int attrIndex4_9 = 4;
    public static final int attrIndex0_18 = 0;
    public static final int attrIndex49_1 = 49;
    public static final int attrIndex1_17 = 1;
    public static final int attrIndex6_8 = 6;
    public static final int attrIndex0_19 = 0;
    public static final int attrIndex50_1 = 50;
    public static final int attrIndex0_20 = 0;
    public static final int attrIndex7_7 = 7;
    public static final int attrIndex0_21 = 0;
    public static final int attrIndex51_1 = 51;
    public static final int attrIndex1_18 = 1;
    public static final int attrIndex0_22 = 0;
    public static final int attrIndex8_7 = 8;
    public static final int attrIndex0_23 = 0;
    public static final int attrIndex52_1 = 52;
    public static final int attrIndex0_24 = 0;
    public static final int attrIndex3_10 = 3;
    public static final int attrIndex1_19 = 1;
    public static final int attrIndex9_7 = 9;
    public static final int attrIndex1_20 = 1;
    public static final int attrIndex53_1 = 53;
    public static final int attrIndex1_21 = 1;
    public static final int attrIndex4_10 = 4;
    public static final int attrIndex2_15 = 2;
    public static final int attrIndex0_25 = 0;
    public static final int attrIndex2_16 = 2;
    public static final int attrIndex54_1 = 54;
    public static final int attrIndex2_17 = 2;
    public static final int attrIndex5_8 = 5;
    public static final int attrIndex0_26 = 0;
    public static final int attrIndex1_22 = 1;
    public static final int attrIndex3_11 = 3;
    public static final int attrIndex55_1 = 55;
    public static final int attrIndex3_12 = 3;
    public static final int attrIndex6_9 = 6;
    public static final int attrIndex1_23 = 1;
    public static final int attrIndex2_18 = 2;
    public static final int attrIndex4_11 = 4;
    public static final int attrIndex56_1 = 56;
    public static final int attrIndex4_12 = 4;
    public static final int attrIndex7_8 = 7;
    public static final int attrIndex2_19 = 2;
    public static final int attrIndex0_27 = 0;
    public static final int attrIndex3_13 = 3;
    public static final int attrIndex5_9 = 5;
    /**
     * Like every value from 42 upward, position 59 is in range only for the six arrays with 67 or
     * more elements. No field here holds 57 or 58, so the values of the index constants do not
     * form an unbroken sequence.
     */
    public static final int attrIndex59_1 = 59;
    public static final int attrIndex5_10 = 5;
    public static final int attrIndex8_8 = 8;
    public static final int attrIndex3_14 = 3;
    public static final int attrIndex1_24 = 1;
    public static final int attrIndex4_13 = 4;
    public static final int attrIndex6_10 = 6;
    public static final int attrIndex60_1 = 60;
    public static final int attrIndex6_11 = 6;
    public static final int attrIndex9_8 = 9;
    public static final int attrIndex4_14 = 4;
    public static final int attrIndex2_20 = 2;
    public static final int attrIndex5_11 = 5;
    public static final int attrIndex7_9 = 7;
    public static final int attrIndex61_1 = 61;
    public static final int attrIndex7_10 = 7;
    public static final int attrIndex10_6 = 10;
    public static final int attrIndex5_12 = 5;
    public static final int attrIndex3_15 = 3;
    public static final int attrIndex6_12 = 6;
    public static final int attrIndex8_9 = 8;
    public static final int attrIndex62_1 = 62;
    public static final int attrIndex11_5 = 11;
    public static final int attrIndex6_13 = 6;
    public static final int attrIndex4_15 = 4;
    public static final int attrIndex7_11 = 7;
    public static final int attrIndex9_9 = 9;
    public static final int attrIndex63_1 = 63;
    public static final int attrIndex12_6 = 12;
    public static final int attrIndex7_12 = 7;
    public static final int attrIndex5_13 = 5;
    public static final int attrIndex8_10 = 8;
    public static final int attrIndex10_7 = 10;
    /**
     * In styleableAttrs67_1, positions 64, 65 and 66 hold 2130969608, 2130969609 and 2130969610.
     * Position 66 is that array's last element, so 64 sits two before its end.
     */
    public static final int attrIndex64_1 = 64;
    public static final int attrIndex0_28 = 0;
    public static final int attrIndex13_4 = 13;
    public static final int attrIndex8_11 = 8;
    public static final int attrIndex6_14 = 6;
    public static final int attrIndex9_10 = 9;
    public static final int attrIndex11_6 = 11;
    public static final int attrIndex65_1 = 65;
    public static final int attrIndex1_25 = 1;
    public static final int attrIndex14_5 = 14;
    public static final int attrIndex9_11 = 9;
    public static final int attrIndex7_13 = 7;
    public static final int attrIndex12_7 = 12;
    /**
     * 66 is the largest value among the index constants. It is valid for styleableAttrs67_1, where
     * it is the final position, and for the 76-, 115-, 122-, 124- and 127-element arrays. Every
     * other array declared below is too short for it.
     */
    public static final int attrIndex66_1 = 66;
    public static final int attrIndex2_21 = 2;
    public static final int attrIndex15_5 = 15;
    public static final int attrIndex8_12 = 8;
    public static final int attrIndex13_5 = 13;
    public static final int attrIndex16_6 = 16;
    public static final int attrIndex0_29 = 0;
    public static final int attrIndex9_12 = 9;
    public static final int attrIndex14_6 = 14;
    public static final int attrIndex0_30 = 0;
    public static final int attrIndex17_4 = 17;
    public static final int attrIndex1_26 = 1;
    public static final int attrIndex0_31 = 0;
    public static final int attrIndex10_8 = 10;
    public static final int attrIndex15_6 = 15;
    /**
     * With this field, the value 1 has been declared 27 times and the value 0 has been declared 31
     * times, the last being attrIndex0_31. Only the field name, never the value read at runtime,
     * distinguishes one of these positions from another.
     */
    public static final int attrIndex1_27 = 1;
    /**
     * In each styleableAttrsN_k name, N is the element count and k separates arrays of equal
     * length; this array's 29 values are written eight to a line. Its values rise strictly from
     * first to last, so it holds no duplicates, and java.util.Arrays.binarySearch can return a
     * value's position in it. That method's result is undefined on unsorted input. final fixes
     * only the field's reference: the elements sit in one array object that every reader of the
     * field shares.
     */
    public static final int[] styleableAttrs29_1 = {2130968650, 2130968657, 2130968658, 2130968865, 2130968866, 2130968867, 2130968868, 2130968869,
            2130968870, 2130968908, 2130968933, 2130968934, 2130968967, 2130969087, 2130969094, 2130969100,
            2130969101, 2130969105, 2130969125, 2130969149, 2130969272, 2130969402, 2130969458, 2130969477,
            2130969478, 2130969603, 2130969607, 2130969743, 2130969757};
    /**
     * A one-element array accepts only position 0. Of the index constants, only the attrIndex0_k
     * fields are in range for it.
     */
    public static final int[] styleableAttrs1_1 = {16842931};
    /**
     * The single value here, 16843071, also sits at position 0 of styleableAttrs13_1, but at
     * position 11 of styleableAttrs124_1. A position always refers to one array, never to a value
     * wherever it occurs.
     */
    public static final int[] styleableAttrs1_2 = {16843071};
    /**
     * A zero-length array: a loop over it runs no iterations, and every index, 0 included, throws.
     * styleableAttrs0_2 has the same (empty) contents but is a separate object, so == between the
     * two fields is false while Arrays.equals returns true.
     */
    public static final int[] styleableAttrs0_1 = new int[0];
    /**
     * This array begins with the same two values as styleableAttrs29_1 at positions 0 and 1, and
     * then the two diverge. 2130969607 sits at position 4 here but at position 26 in
     * styleableAttrs29_1. 2130969757 ends both arrays, at position 5 here and position 28 there.
     */
    public static final int[] styleableAttrs6_1 = {2130968650, 2130968657, 2130968801, 2130969087, 2130969607, 2130969757};
    public static final int[] styleableAttrs2_1 = {2130968995, 2130969131};
    public static final int[] styleableAttrs8_1 = {16842994, 2130968713, 2130968716, 2130969261, 2130969262, 2130969398, 2130969546, 2130969552};
    /**
     * styleableAttrs6_10 further down holds these same six values in the same order. Any index
     * constant reads the same element from either array, but the two are different objects, so a
     * reference comparison tells them apart.
     */
    public static final int[] styleableAttrs6_2 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * 16843161 is at position 1 here. It is at position 0 of styleableAttrs4_1 and is the only
     * element of styleableAttrs1_10, so reading it takes a different index depending on the array.
     */
    public static final int[] styleableAttrs2_2 = {16842960, 16843161};
    public static final int[] styleableAttrs4_1 = {16843161, 16843849, 16843850, 16843851};
    public static final int[] styleableAttrs8_2 = {16842964, 16843919, 16844096, 2130968967, 2130968996, 2130969251, 2130969252, 2130969593};
    public static final int[] styleableAttrs4_2 = {2130969584, 2130969585, 2130969589, 2130969590};
    public static final int[] styleableAttrs3_1 = {2130969247, 2130969248, 2130969249};
    public static final int[] styleableAttrs0_2 = new int[0];
    public static final int[] styleableAttrs4_3 = {16843033, 2130969575, 2130969741, 2130969742};
    public static final int[] styleableAttrs4_4 = {16843074, 2130969737, 2130969738, 2130969739};
    /**
     * 16842804 also opens styleableAttrs22_1, styleableAttrs42_1, styleableAttrs3_8,
     * styleableAttrs3_13 and styleableAttrs8_4, so position 0 reads that same value from all six
     * arrays. Their later positions hold different values.
     */
    public static final int[] styleableAttrs7_1 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] styleableAttrs22_1 = {16842804, 2130968644, 2130968645, 2130968646, 2130968647, 2130968648, 2130968946, 2130968947,
            2130968948, 2130968949, 2130968951, 2130968952, 2130968953, 2130968954, 2130968971, 2130969029,
            2130969065, 2130969074, 2130969176, 2130969254, 2130969656, 2130969711};
    /**
     * At 127 elements this is the longest array declared here. Its valid positions run 0 to 126,
     * so every index constant, whose values top out at 66, is in range for it. The values, checked
     * line by line, rise strictly.
     */
    public static final int[] styleableAttrs127_1 = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
            2130968609, 2130968610, 2130968615, 2130968621, 2130968622, 2130968623, 2130968624, 2130968643,
            2130968686, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968718, 2130968719,
            2130968746, 2130968757, 2130968814, 2130968815, 2130968816, 2130968818, 2130968819, 2130968820,
            2130968821, 2130968839, 2130968841, 2130968852, 2130968880, 2130968924, 2130968929, 2130968930,
            2130968936, 2130968941, 2130968958, 2130968959, 2130968963, 2130968964, 2130968966, 2130969100,
            2130969119, 2130969257, 2130969258, 2130969259, 2130969260, 2130969263, 2130969264, 2130969265,
            2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969430, 2130969431,
            2130969432, 2130969457, 2130969459, 2130969485, 2130969487, 2130969488, 2130969489, 2130969513,
            2130969518, 2130969520, 2130969521, 2130969563, 2130969564, 2130969620, 2130969679, 2130969681,
            2130969682, 2130969683, 2130969685, 2130969686, 2130969687, 2130969688, 2130969699, 2130969700,
            2130969760, 2130969761, 2130969763, 2130969764, 2130969818, 2130969833, 2130969834, 2130969835,
            2130969836, 2130969837, 2130969838, 2130969839, 2130969840, 2130969841, 2130969842};
    public static final int[] styleableAttrs12_1 = {2130968651, 2130968661, 2130968662, 2130968664, 2130968665, 2130968666, 2130969102, 2130969103,
            2130969325, 2130969409, 2130969816, 2130969817};
    public static final int[] styleableAttrs9_1 = {16843065, 2130969092, 2130969126, 2130969342, 2130969538, 2130969540, 2130969772, 2130969775,
            2130969780};
    public static final int[] styleableAttrs16_1 = {2130968659, 2130968967, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018,
            2130969019, 2130969095, 2130969335, 2130969401, 2130969423, 2130969425, 2130969426, 2130969499};
    public static final int[] styleableAttrs2_3 = {16843072, 2130969143};
    /**
     * The seven values of styleableAttrs7_5 all occur here as well, at positions 13 to 19, whereas
     * in styleableAttrs7_5 they occupy positions 0 to 6. For example, 2130969277 is at 13 here and
     * at 0 there.
     */
    public static final int[] styleableAttrs22_2 = {16843039, 16843040, 16843840, 2130968659, 2130968673, 2130968674, 2130968675, 2130968676,
            2130968677, 2130968679, 2130968680, 2130968681, 2130969081, 2130969277, 2130969278, 2130969279,
            2130969423, 2130969425, 2130969426, 2130969429, 2130969525, 2130969533};
    public static final int[] styleableAttrs1_3 = {2130968628};
    public static final int[] styleableAttrs2_4 = {2130969484, 2130969536};
    public static final int[] styleableAttrs13_1 = {16843071, 16843072, 2130968722, 2130968723, 2130968724, 2130968726, 2130968727, 2130968728,
            2130968871, 2130968872, 2130968874, 2130968875, 2130968877};
    public static final int[] styleableAttrs4_5 = {16843016, 2130968743, 2130968744, 2130968745};
    /**
     * Nine values on the first line and eight on each of the next four, plus one on the last, give
     * 42 elements in all. The last, 2130969716, is at position 41.
     */
    public static final int[] styleableAttrs42_1 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968749, 2130968750,
            2130968754, 2130968755, 2130968758, 2130968759, 2130968760, 2130968762, 2130968763, 2130968764,
            2130968765, 2130968766, 2130968767, 2130968768, 2130968773, 2130968774, 2130968775, 2130968777,
            2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968983,
            2130969093, 2130969106, 2130969111, 2130969501, 2130969525, 2130969533, 2130969542, 2130969701,
            2130969716};
    public static final int[] styleableAttrs7_2 = {2130968748, 2130968769, 2130968770, 2130968771, 2130969522, 2130969553, 2130969555};
    public static final int[] styleableAttrs3_2 = {2130969127, 2130969129, 2130969130};
    public static final int[] styleableAttrs2_5 = {2130968790, 2130968793};
    public static final int[] styleableAttrs3_3 = {2130968791, 2130969308, 2130969523};
    public static final int[] styleableAttrs24_1 = {2130968805, 2130968806, 2130968807, 2130968878, 2130968998, 2130968999, 2130969000, 2130969001,
            2130969002, 2130969003, 2130969004, 2130969005, 2130969012, 2130969076, 2130969329, 2130969508,
            2130969510, 2130969594, 2130969743, 2130969745, 2130969746, 2130969753, 2130969756, 2130969759};
    public static final int[] styleableAttrs2_6 = {2130969185, 2130969186};
    public static final int[] styleableAttrs5_1 = {16843173, 16843551, 16844359, 2130968629, 2130969172};
    public static final int[] styleableAttrs4_6 = {16843015, 2130968710, 2130968720, 2130968721};
    /**
     * The run starting at 2130969187 also appears in styleableAttrs115_1, styleableAttrs122_1 and
     * styleableAttrs76_1, but a different number of smaller values come before it in each. Here it
     * starts at position 55, against 57, 59 and 16 in those arrays. An index constant chosen for
     * one of these arrays therefore reads a different value from the others.
     */
    public static final int[] styleableAttrs124_1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968633, 2130968634,
            2130968668, 2130968669, 2130968670, 2130968741, 2130968860, 2130968861, 2130968945, 2130969045,
            2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053,
            2130969054, 2130969055, 2130969056, 2130969057, 2130969059, 2130969060, 2130969061, 2130969062,
            2130969063, 2130969083, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192,
            2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200,
            2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208,
            2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216,
            2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224,
            2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232,
            2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241,
            2130969242, 2130969245, 2130969250, 2130969392, 2130969393, 2130969438, 2130969449, 2130969455,
            2130969479, 2130969480, 2130969481, 2130969783, 2130969785, 2130969787, 2130969823};
    /**
     * The first line holds nine values and the next ten and nine, so 2130969187 falls at position
     * 57 here. That is two later than in styleableAttrs124_1, because this array has more values
     * below it.
     */
    public static final int[] styleableAttrs115_1 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968668, 2130968669, 2130968670,
            2130968741, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968857, 2130968860,
            2130968861, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051,
            2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969059, 2130969060,
            2130969061, 2130969062, 2130969063, 2130969083, 2130969179, 2130969187, 2130969188, 2130969189,
            2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197,
            2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205,
            2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213,
            2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221,
            2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229,
            2130969230, 2130969231, 2130969232, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238,
            2130969239, 2130969240, 2130969241, 2130969242, 2130969245, 2130969246, 2130969250};
    public static final int[] styleableAttrs2_7 = {2130968863, 2130969454};
    /**
     * 2130969187 sits at position 59 here. Unlike styleableAttrs124_1, this array has no
     * 2130969205 and no 2130969228, so later values in the run drift one place further with each
     * gap. For example, 2130969206 is at position 77 here, against 74 in styleableAttrs124_1.
     */
    public static final int[] styleableAttrs122_1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968633, 2130968634, 2130968668, 2130968669, 2130968670, 2130968741, 2130968856, 2130968860,
            2130968861, 2130968923, 2130968945, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049,
            2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057,
            2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969083, 2130969187, 2130969188,
            2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196,
            2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204,
            2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213,
            2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221,
            2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969229, 2130969230,
            2130969231, 2130969232, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239,
            2130969240, 2130969241, 2130969242, 2130969245, 2130969250, 2130969392, 2130969393, 2130969438,
            2130969449, 2130969455, 2130969481, 2130969785, 2130969787};
    public static final int[] styleableAttrs2_8 = {2130969171, 2130969592};
    public static final int[] styleableAttrs7_3 = {16842931, 2130969182, 2130969183, 2130969184, 2130969233, 2130969243, 2130969244};
    public static final int[] styleableAttrs11_1 = {2130968641, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968909,
            2130968910, 2130968911, 2130969339};
    public static final int[] styleableAttrs8_3 = {2130968639, 2130968640, 2130968667, 2130968813, 2130968950, 2130969080, 2130969562, 2130969722};
    public static final int[] styleableAttrs1_4 = {2130968967};
    public static final int[] styleableAttrs6_3 = {2130968804, 2130968967, 2130969006, 2130969093, 2130969542, 2130969547};
    public static final int[] styleableAttrs2_9 = {2130968671, 2130968672};
    public static final int[] styleableAttrs17_1 = {16842766, 2130968659, 2130968660, 2130968685, 2130968967, 2130968983, 2130969020, 2130969021,
            2130969093, 2130969104, 2130969328, 2130969475, 2130969501, 2130969525, 2130969533, 2130969542,
            2130969811};
    public static final int[] styleableAttrs1_5 = {2130968671};
    public static final int[] styleableAttrs2_10 = {2130969160, 2130969255};
    public static final int[] styleableAttrs7_4 = {2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072};
    public static final int[] styleableAttrs10_1 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969064, 2130969073, 2130969074, 2130969075,
            2130969792};
    public static final int[] styleableAttrs3_4 = {16843017, 16843264, 2130969077};
    /**
     * 16842961 is at position 2 here but at position 1 in styleableAttrs2_11 on the next line,
     * because that array has no 16842960 in between. 16842755 is at position 0 in both.
     */
    public static final int[] styleableAttrs3_5 = {16842755, 16842960, 16842961};
    public static final int[] styleableAttrs2_11 = {16842755, 16842961};
    public static final int[] styleableAttrs12_2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final int[] styleableAttrs2_12 = {16843173, 16844052};
    public static final int[] styleableAttrs14_1 = {2130968631, 2130968682, 2130968704, 2130968879, 2130968899, 2130969120, 2130969121, 2130969122,
            2130969123, 2130969421, 2130969503, 2130969504, 2130969505, 2130969825};
    public static final int[] styleableAttrs7_5 = {2130969277, 2130969278, 2130969279, 2130969423, 2130969425, 2130969426, 2130969429};
    public static final int[] styleableAttrs19_1 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968901, 2130969079, 2130969392, 2130969394, 2130969783, 2130969785,
            2130969787};
    /**
     * The first 16 positions, 0 to 15, match styleableAttrs21_2 exactly. After that, this array
     * runs 2130969827 to 2130969831 while the other runs 2130969826 to 2130969830. As a result,
     * 2130969827 is at position 16 here and at 17 there, so the same index reads different values
     * past position 15.
     */
    public static final int[] styleableAttrs21_1 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968901, 2130969079, 2130969392, 2130969394, 2130969785, 2130969787, 2130969827,
            2130969828, 2130969829, 2130969830, 2130969831};
    public static final int[] styleableAttrs12_3 = {2130968901, 2130968945, 2130969079, 2130969169, 2130969394, 2130969438, 2130969443, 2130969444,
            2130969445, 2130969446, 2130969556, 2130969785};
    public static final int[] styleableAttrs21_2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968901, 2130969079, 2130969392, 2130969394, 2130969785, 2130969787, 2130969826,
            2130969827, 2130969828, 2130969829, 2130969830};
    public static final int[] styleableAttrs13_2 = {2130969079, 2130969394, 2130969395, 2130969396, 2130969411, 2130969413, 2130969414, 2130969789,
            2130969790, 2130969791, 2130969820, 2130969821, 2130969822};
    /**
     * 2130969187 is at position 16 here, far earlier than in the longer arrays. This array also
     * has no 2130969221, which styleableAttrs124_1, styleableAttrs122_1 and styleableAttrs115_1
     * all contain, so the shared run is one value shorter here.
     */
    public static final int[] styleableAttrs76_1 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968668, 2130968669, 2130968670, 2130968741, 2130968860, 2130968861, 2130969083, 2130969187,
            2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195,
            2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203,
            2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211,
            2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219,
            2130969220, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228,
            2130969229, 2130969230, 2130969231, 2130969232, 2130969234, 2130969235, 2130969236, 2130969237,
            2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969245, 2130969250, 2130969326,
            2130969331, 2130969341, 2130969345};
    public static final int[] styleableAttrs9_2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968934, 2130968939, 2130969333, 2130969541};
    public static final int[] styleableAttrs4_7 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] styleableAttrs2_13 = {2130969124, 2130969128};
    public static final int[] styleableAttrs2_14 = {16843436, 16843437};
    public static final int[] styleableAttrs4_8 = {2130968652, 2130968653, 2130968654, 2130968655};
    public static final int[] styleableAttrs6_4 = {2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285};
    public static final int[] styleableAttrs6_5 = {16843296, 16843916, 2130969548, 2130969549, 2130969550, 2130969551};
    public static final int[] styleableAttrs22_3 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968659, 2130968660, 2130968887,
            2130968967, 2130969105, 2130969107, 2130969108, 2130969109, 2130969112, 2130969113, 2130969501,
            2130969525, 2130969533, 2130969595, 2130969596, 2130969758};
    public static final int[] styleableAttrs3_6 = {2130968747, 2130969522, 2130969555};
    public static final int[] styleableAttrs10_2 = {16843277, 2130968912, 2130968913, 2130968914, 2130968915, 2130969408, 2130969486, 2130969843,
            2130969844, 2130969845};
    public static final int[] styleableAttrs10_3 = {16843191, 16843192, 16843193, 16843194, 2130969141, 2130969153, 2130969154, 2130969161,
            2130969162, 2130969166};
    public static final int[] styleableAttrs13_3 = {16843237, 2130968725, 2130968749, 2130968751, 2130968752, 2130968753, 2130968754, 2130969501,
            2130969525, 2130969533, 2130969586, 2130969595, 2130969596};
    public static final int[] styleableAttrs11_2 = {16843015, 2130968710, 2130968712, 2130968714, 2130968715, 2130968720, 2130968740, 2130968756,
            2130968986, 2130968992, 2130969812};
    public static final int[] styleableAttrs2_15 = {2130969587, 2130969588};
    public static final int[] styleableAttrs5_2 = {2130968935, 2130968937, 2130968938, 2130968940, 2130969177};
    public static final int[] styleableAttrs2_16 = {2130968720, 2130969812};
    public static final int[] styleableAttrs2_17 = {2130969525, 2130969533};
    public static final int[] styleableAttrs6_6 = {2130969725, 2130969726, 2130969727, 2130969776, 2130969777, 2130969778};
    /**
     * This array and styleableAttrs3_8 below agree at positions 1 and 2 (16844159, 2130969254) and
     * differ only at position 0. 2130969254 is also in styleableAttrs22_1, at position 19, so the
     * shared value again sits at different indexes in different arrays.
     */
    public static final int[] styleableAttrs3_7 = {16843958, 16844159, 2130969254};
    public static final int[] styleableAttrs3_8 = {16842804, 16844159, 2130969254};
    public static final int[] styleableAttrs2_18 = {2130968792, 2130969170};
    public static final int[] styleableAttrs5_3 = {2130969273, 2130969275, 2130969401, 2130969604, 2130969744};
    public static final int[] styleableAttrs6_7 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] styleableAttrs23_1 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968630, 2130968864,
            2130969112, 2130969113, 2130969410, 2130969539, 2130969766};
    public static final int[] styleableAttrs9_3 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969474, 2130969597};
    public static final int[] styleableAttrs6_8 = {2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351};
    public static final int[] styleableAttrs10_4 = {2130968633, 2130968634, 2130968945, 2130969391, 2130969393, 2130969438, 2130969479, 2130969480,
            2130969481, 2130969785};
    public static final int[] styleableAttrs2_19 = {2130969412, 2130969415};
    public static final int[] styleableAttrs6_9 = {2130968637, 2130968900, 2130969179, 2130969352, 2130969392, 2130969543};
    public static final int[] styleableAttrs2_20 = {2130968916, 2130969180};
    public static final int[] styleableAttrs3_9 = {2130969653, 2130969654, 2130969655};
    public static final int[] styleableAttrs5_4 = {16843093, 16843097, 16843173, 2130969276, 2130969525};
    public static final int[] styleableAttrs14_2 = {2130968659, 2130968967, 2130969139, 2130969140, 2130969145, 2130969146, 2130969150, 2130969151,
            2130969152, 2130969164, 2130969165, 2130969166, 2130969175, 2130969334};
    public static final int[] styleableAttrs5_5 = {2130969086, 2130969148, 2130969336, 2130969423, 2130969429};
    public static final int[] styleableAttrs35_1 = {16842931, 16842964, 16842973, 16843039, 2130968688, 2130968937, 2130968938, 2130968956,
            2130968967, 2130969086, 2130969140, 2130969142, 2130969144, 2130969145, 2130969146, 2130969147,
            2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
            2130969163, 2130969166, 2130969167, 2130969334, 2130969525, 2130969533, 2130969598, 2130969599,
            2130969600, 2130969601, 2130969767};
    public static final int[] styleableAttrs2_21 = {2130968789, 2130969652};
    public static final int[] styleableAttrs19_2 = {2130968642, 2130968942, 2130968943, 2130968944, 2130969253, 2130969322, 2130969330, 2130969397,
            2130969406, 2130969417, 2130969502, 2130969570, 2130969571, 2130969572, 2130969573, 2130969574,
            2130969768, 2130969769, 2130969770};
    public static final int[] styleableAttrs3_10 = {16843126, 16843465, 2130969420};
    public static final int[] styleableAttrs1_6 = {2130969583};
    public static final int[] styleableAttrs5_6 = {16842972, 16843551, 2130969221, 2130969392, 2130969823};
    public static final int[] styleableAttrs1_7 = {2130969308};
    public static final int[] styleableAttrs2_22 = {2130969343, 2130969814};
    public static final int[] styleableAttrs2_23 = {2130969422, 2130969428};
    public static final int[] styleableAttrs12_4 = {16842948, 16842987, 16842993, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026,
            2130969181, 2130969500, 2130969561, 2130969576};
    public static final int[] styleableAttrs1_8 = {2130969133};
    public static final int[] styleableAttrs1_9 = {2130968678};
    public static final int[] styleableAttrs17_2 = {16842970, 16843039, 16843296, 16843364, 2130968794, 2130968855, 2130968917, 2130969082,
            2130969114, 2130969178, 2130969482, 2130969483, 2130969511, 2130969512, 2130969602, 2130969611,
            2130969824};
    public static final int[] styleableAttrs10_5 = {2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968888, 2130968889, 2130968890,
            2130968891, 2130968892};
    public static final int[] styleableAttrs11_3 = {2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130968877, 2130969525,
            2130969533, 2130969595, 2130969596};
    public static final int[] styleableAttrs22_4 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969084, 2130969085, 2130969173, 2130969174,
            2130969723, 2130969724, 2130969728, 2130969729, 2130969730, 2130969734, 2130969735, 2130969736,
            2130969740, 2130969772, 2130969773, 2130969774, 2130969779};
    public static final int[] styleableAttrs3_11 = {2130969558, 2130969559, 2130969560};
    public static final int[] styleableAttrs10_6 = {16843039, 2130968612, 2130968635, 2130968656, 2130968659, 2130968660, 2130968967, 2130969323,
            2130969525, 2130969533};
    public static final int[] styleableAttrs5_7 = {16842930, 16843126, 16843131, 16843362, 2130969458};
    public static final int[] styleableAttrs2_24 = {16842960, 2130968862};
    /**
     * Same six values, in the same order, as styleableAttrs6_2 above, but held in a separate array
     * object.
     */
    public static final int[] styleableAttrs6_10 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] styleableAttrs1_10 = {16843161};
    public static final int[] styleableAttrs1_11 = {2130968918};
    public static final int[] styleableAttrs14_3 = {16843044, 16843045, 16843074, 2130969545, 2130969569, 2130969616, 2130969617, 2130969621,
            2130969731, 2130969732, 2130969733, 2130969771, 2130969781, 2130969782};
    public static final int[] styleableAttrs1_12 = {2130969812};
    public static final int[] styleableAttrs3_12 = {16842754, 16842994, 16843087};
    /**
     * Eight values on each of three lines plus two more give 26. Most are consecutive integers,
     * but 2130969646 and 2130969648 do not occur, so a value's position cannot be computed by
     * subtracting the first value. For example, 2130969651 is at position 25, not 27.
     */
    public static final int[] styleableAttrs26_1 = {2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629, 2130969630, 2130969631,
            2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969639,
            2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969647, 2130969649,
            2130969650, 2130969651};
    /**
     * The last four values also close styleableAttrs22_1, where they sit at positions 16, 17, 20
     * and 21. Here they sit at 12 to 15.
     */
    public static final int[] styleableAttrs16_2 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969065, 2130969074, 2130969656, 2130969711};
    public static final int[] styleableAttrs1_13 = {2130969706};
    public static final int[] styleableAttrs67_1 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968693, 2130968694,
            2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702,
            2130968703, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968975,
            2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968987, 2130968988, 2130968989,
            2130968990, 2130968991, 2130968993, 2130968994, 2130968997, 2130969088, 2130969089, 2130969090,
            2130969091, 2130969096, 2130969097, 2130969098, 2130969099, 2130969433, 2130969434, 2130969435,
            2130969436, 2130969437, 2130969451, 2130969452, 2130969453, 2130969471, 2130969472, 2130969473,
            2130969525, 2130969533, 2130969578, 2130969579, 2130969580, 2130969581, 2130969582, 2130969608,
            2130969609, 2130969610};
    public static final int[] styleableAttrs3_13 = {16842804, 2130968981, 2130968982};
    /**
     * The six values 2130968865 to 2130968870 sit at positions 5 to 10 here. In styleableAttrs29_1
     * they sit at positions 3 to 8, an offset of two caused by the different values that precede
     * them.
     */
    public static final int[] styleableAttrs30_1 = {16842927, 16843072, 2130968711, 2130968802, 2130968803, 2130968865, 2130968866, 2130968867,
            2130968868, 2130968869, 2130968870, 2130969272, 2130969274, 2130969324, 2130969334, 2130969399,
            2130969400, 2130969458, 2130969603, 2130969605, 2130969606, 2130969743, 2130969747, 2130969748,
            2130969749, 2130969750, 2130969751, 2130969752, 2130969754, 2130969755};
    public static final int[] styleableAttrs8_4 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968659};
    /**
     * Apart from its first value, 16843551, styleableAttrs19_1 begins with the same values as this
     * array, so 16843552 is at position 0 here and at position 1 there. 2130969783, the last
     * element here at position 11, is at position 16 in styleableAttrs19_1.
     */
    public static final int[] styleableAttrs12_5 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969783};
    public static final int[] styleableAttrs11_4 = {16842960, 2130968649, 2130968858, 2130968859, 2130968961, 2130969180, 2130969389, 2130969438,
            2130969577, 2130969784, 2130969786};
    public static final int[] styleableAttrs5_8 = {2130968862, 2130969495, 2130969496, 2130969497, 2130969498};
    public static final int[] styleableAttrs5_9 = {16842752, 16842970, 2130969424, 2130969427, 2130969721};
    public static final int[] styleableAttrs3_14 = {16842964, 2130968659, 2130968660};
    public static final int[] styleableAttrs1_14 = {16842948};
    /**
     * 16842960 opens this array, as it does styleableAttrs2_2, styleableAttrs2_24 and
     * styleableAttrs11_4. It is at position 1 in styleableAttrs3_5, styleableAttrs6_7 and
     * styleableAttrs124_1, and at position 2 in styleableAttrs23_1.
     */
    public static final int[] styleableAttrs3_15 = {16842960, 16842994, 16842995};
}
