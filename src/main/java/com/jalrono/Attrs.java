package com.jalrono;

/**
 * Attribute id arrays used when reading styled attributes.
 */
public final class Attrs 
{

    public static final int[] themeAttrs = {
            16843039, //0
            16843040, //1
            16843062, //2
            16843063, //3
            16843064, //4
            16843068, //5
            16843071, //6
            16843072 //7
    };

    public static final int[] textAttrs = {
			16843074, //0
			16843075 //1
		};
    
    public static final int[] componentAttrs = {
    		16842803	//0
    	};
    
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
