/*
 * The order of each array sets the index an attribute takes in the values read with it, as the
 * trailing comments record, so inserting or reordering entries shifts every later index.
 */
package com.jalrono;

/**
 * Attribute id arrays used when reading styled attributes.
 */
public final class Attrs 
{

    /**
     * Eight platform attributes, running from maxWidth at index 0 to minHeight at index 7.
     */
    public static final int[] progressBarAttrs = {
            android.R.attr.maxWidth, //0
            android.R.attr.maxHeight, //1
            android.R.attr.max, //2
            android.R.attr.progress, //3
            android.R.attr.secondaryProgress, //4
            android.R.attr.progressDrawable, //5
            android.R.attr.minWidth, //6
            android.R.attr.minHeight //7
    };

    public static final int[] seekBarAttrs = {
			android.R.attr.thumb, //0
			android.R.attr.thumbOffset //1
		};
    
    public static final int[] componentAttrs = {
    		android.R.attr.disabledAlpha	//0
    	};
    
    /**
     * Thirteen ids given as literal ints, at indices 0 to 12.
     */
    public static final int[] customAttrs = {
    		2130771968, 		//0
    		2130771969, 		//1
    		2130771970, 		//2
    		2130771971, 		//3
    		2130771972, 		//4
    		2130771973, 		//5
    		2130771974, 		//6
    		2130771975, 		//7
    		2130771976, 		//8
    		2130771977, 		//9
    		2130771978, 		//10
    		2130771979, 		//11
    		2130771980 		//12
    	};
}
