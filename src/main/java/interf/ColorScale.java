package interf;

import java.awt.Color;
import java.util.Arrays;
import java.util.Vector;

public class ColorScale {
	/**
	 * Each name's position is its scale number. The int overloads switch on these indices and the
	 * String overloads look names up by position, so reordering or inserting here changes which
	 * scale a name selects.
	 */
	public static final String[] COLOR_SCALES = { 
			"Red to Blue (R-G-B)", 
			"Rainbow", 
			"Traffic Light", 
			"Cold-Hot (C-B R-Y)",
			"Cold-Hot (B-C Y-R)", 
			"Cold-Hot (B-G O-R)", 
			"Cool-Warm (B-W-R)", 
			"Linear Gray", 
			"Single Hue", 
			"Blue-Tones", 
			"Red-Tones", 
			"Blue-Red", 
			"Red Scale", 
			"Green Scale", 
			"Blue Scale",
			"Blue-Red-Dark", 
			"Heatmap RedBlackGreen",
			"GreenRed"
			};
	
	public static final Vector<String> LIST_OF_COLOR_SCALES = new Vector<String>(Arrays.asList(COLOR_SCALES));

	
	public static final float DEFAULT_HSV_VALUE = 1.0f;
	public static final int DEFAULT_HUE = 240;
	
	/**
	 * Shared mutable state: the hue-based scales read hsvValue as the HSV value and SINGLEHUEBLUE
	 * reads hsvHue, so changing them affects all later calls.
	 */
	protected static float hsvValue = DEFAULT_HSV_VALUE;
	protected static int   hsvHue = DEFAULT_HUE;
	
	protected enum ColMapType {
		RGB, RAINBOW, TRAFFICLIGHT, COLDHOT1, COLDHOT2, COLDHOT3, COOLWARM, LINEARGRAY, SINGLEHUEBLUE,
		BLUEHUES, REDHUES, BLUETORED, REDSCALE, GREENSCALE, BLUESCALE,
		BLUETOREDDARK, HEATMAPCLASSIC, GREENRED
	}
	
	
	/** Generate a color for a specific value and a given color scale | rather values should be normalized based on
	 * the max and min val in the list to work with all scales -- otherwise, positive and negative scale inputs must 
	 * be handled separately*/
	public static Color getColor4ColorScale(ColMapType cs, float value){
		switch(cs){
		// One-sided scales receive the magnitude, so -0.3 and 0.3 give the same color; only the
		// cold-hot, cool-warm and heatmap scales see the sign.
		case RGB: 			 return getColor4RGBscale(Math.abs(value)); 
		case RAINBOW: 		 return getColor4RGBscalebyHSV(Math.abs(value));
		case TRAFFICLIGHT:   return getColor4TrafficLightScale(Math.abs(value));
		case COLDHOT1:   	 return getColor4ColdHotScale1(value);
		case COLDHOT2:   	 return getColor4ColdHotScale2(value);
		case COLDHOT3:       return getColor4ColdHotScale3(value);
		case COOLWARM:       return getColor4CoolWarmScale(value);
		case LINEARGRAY:     return getColor4GreyValueRange(Math.abs(value)); 
		case SINGLEHUEBLUE:  return getColorByHSVComponents(hsvHue,Math.abs(value),1);
		case BLUEHUES:       return getColor4BlueToneScale(Math.abs(value));
		case REDHUES:   	 return getColor4RedToneScale(Math.abs(value));
		case BLUETORED:	     return getColor4BlueToRed(Math.abs(value)); 
		case REDSCALE: 		 return getColor4RedScale(Math.abs(value));
		case GREENSCALE:	 return getColor4GreenScale(Math.abs(value));
		case BLUESCALE:		 return getColor4BlueScale(Math.abs(value));
		case BLUETOREDDARK:  return getColor4BlueToRedDark(Math.abs(value));
		case HEATMAPCLASSIC: return getColor4Heatmap(value);
		case GREENRED: 		 return getColor4GreenRedScale(Math.abs(value));
		}
		// Reached only by a constant without a case above; a null cs throws NullPointerException
		// at the switch.
		return null;
	}
	
	/**Generate a color for a specific value and a given color scale | rather values should be normalized based on
	 * the max and min val in the list to work with all scales -- otherwise, positive and negative scale inputs must 
	 * be handled separately
	 * 
	 * Note: the brightness refers to darkness in a color scale and not HSV brightness! If darkness = 0 the full range of color is used, otherwise the scale will become darker
	 * 
	 * */
	public static Color getColor4ColorScale(ColMapType cs, float value, float brightness){
		switch(cs){
		// The darkness argument is passed on as 1 - brightness, so 0 gives 1.0. The RGB, cold-hot
		// 3, blue-to-red, red/green/blue, heatmap and green-red scales use it as alpha. The
		// rainbow, traffic light, cold-hot 1 and 2 and tone scales use it as saturation. The dark
		// blue-to-red scale uses it to shape its channel endpoints.
		case RGB: 			 return getColor4RGBscale(Math.abs(value), 1.0f - brightness); 
		case RAINBOW: 		 return getColor4RGBscalebyHSV(Math.abs(value), 1.0f - brightness);
		case TRAFFICLIGHT:   return getColor4TrafficLightScale(Math.abs(value), 1.0f - brightness);
		case COLDHOT1:   	 return getColor4ColdHotScale1(value, 1.0f - brightness);
		case COLDHOT2:   	 return getColor4ColdHotScale2(value, 1.0f - brightness);
		case COLDHOT3:       return getColor4ColdHotScale3(value, 1.0f - brightness);
		case COOLWARM:       return getColor4CoolWarmScale(value); //no brightness supported
		case LINEARGRAY:     return getColor4GreyValueRange(Math.abs(value)); //no brightness supported
		// Brightness is ignored here; |value| becomes the saturation at HSV value 1 with hue
		// hsvHue.
		case SINGLEHUEBLUE:  return getColorByHSVComponents(hsvHue,Math.abs(value),1);
		case BLUEHUES:       return getColor4BlueToneScale(Math.abs(value), 1.0f - brightness);
		case REDHUES:   	 return getColor4RedToneScale(Math.abs(value), 1.0f - brightness);
		case BLUETORED:	     return getColor4BlueToRed(Math.abs(value), 1.0f - brightness); 
		case REDSCALE: 		 return getColor4RedScale(Math.abs(value), 1.0f - brightness);
		case GREENSCALE:	 return getColor4GreenScale(Math.abs(value), 1.0f - brightness);
		case BLUESCALE:		 return getColor4BlueScale(Math.abs(value), 1.0f - brightness);
		case BLUETOREDDARK:  return getColor4BlueToRedDark(Math.abs(value), 1.0f - brightness);
		case HEATMAPCLASSIC: return getColor4Heatmap(value, 1.0f - brightness);
		case GREENRED: 		 return getColor4GreenRedScale(Math.abs(value), 1.0f - brightness);
		}
		return null;
	}
	
	public static Color getColor4ColorScale(String cs, float value){
		// Names must match an entry exactly; any other string, including null, returns null.
		if(LIST_OF_COLOR_SCALES.contains(cs)){
			return getColor4ColorScale(LIST_OF_COLOR_SCALES.indexOf(cs),value);
		} else {
			return null;
		}
	}
	
	public static Color getColor4ColorScale(String cs, float value, float brightness){
		if(LIST_OF_COLOR_SCALES.contains(cs)){
			return getColor4ColorScale(LIST_OF_COLOR_SCALES.indexOf(cs),value,brightness);
		} else {
			return null;
		}
	}
	
	/** Generate a color for a specific value and the color scale at the given index of COLOR_SCALES
	 * */
	public static Color getColor4ColorScale(int colorscalenumber, float value){
		// Cases must stay in the order of COLOR_SCALES; an index outside 0 to 17 returns null.
		switch(colorscalenumber){
		case 0: 			 return getColor4RGBscale(Math.abs(value)); 
		case 1: 		 	 return getColor4RGBscalebyHSV(Math.abs(value));
		case 2:              return getColor4TrafficLightScale(Math.abs(value));
		case 3:              return getColor4ColdHotScale1(value);
		case 4:              return getColor4ColdHotScale2(value);
		case 5:              return getColor4ColdHotScale3(value);
		case 6:              return getColor4CoolWarmScale(value);
		case 7:     		 return getColor4GreyValueRange(Math.abs(value)); 
		case 8:              return getColorByHSVComponents(hsvHue,Math.abs(value),1);
		case 9:              return getColor4BlueToneScale(Math.abs(value));
		case 10: 		  	 return getColor4RedToneScale(Math.abs(value));
		case 11:	         return getColor4BlueToRed(Math.abs(value));
		case 12:    	 	 return getColor4RedScale(Math.abs(value));
		case 13:	         return getColor4GreenScale(Math.abs(value));
		case 14:    		 return getColor4BlueScale(Math.abs(value));
		case 15: 		     return getColor4BlueToRedDark(Math.abs(value));
		case 16:             return getColor4Heatmap(value);
		case 17:             return getColor4GreenRedScale(Math.abs(value));
		}
		return null;
	}
	
	
	/** Generate a color for a specific value and a given color scale * brightness will be reduced to usable range (e.g. rgb prim) 
	 * Note: the brightness refers to darkness in a color scale and not HSV brightness! If darkness = 0 the full range of color is used, otherwise the scale will become darker
	 * 
	 * 
	 */
	public static Color getColor4ColorScale(int colorscalenumber, float value, float brightness){
		switch(colorscalenumber){
		case 0: 			 return getColor4RGBscale(Math.abs(value), 1.0f - brightness); 
		case 1: 		 	 return getColor4RGBscalebyHSV(Math.abs(value), 1.0f - brightness);
		case 2:              return getColor4TrafficLightScale(Math.abs(value), 1.0f - brightness);
		case 3:              return getColor4ColdHotScale1(value, 1.0f - brightness);
		case 4:              return getColor4ColdHotScale2(value, 1.0f - brightness);
		case 5:              return getColor4ColdHotScale3(value, 1.0f - brightness);
		case 6:              return getColor4CoolWarmScale(value); //no brightness supported
		case 7:     		 return getColor4GreyValueRange(Math.abs(value));
		case 8:              return getColorByHSVComponents(hsvHue,Math.abs(value),1);
		case 9:              return getColor4BlueToneScale(Math.abs(value), 1.0f - brightness);
		case 10: 		  	 return getColor4RedToneScale(Math.abs(value), 1.0f - brightness);
		case 11:	         return getColor4BlueToRed(Math.abs(value), 1.0f - brightness);
		case 12:    	 	 return getColor4RedScale(Math.abs(value), 1.0f - brightness);
		case 13:	         return getColor4GreenScale(Math.abs(value), 1.0f - brightness);
		case 14:    		 return getColor4BlueScale(Math.abs(value), 1.0f - brightness);
		case 15: 		     return getColor4BlueToRedDark(Math.abs(value), 1.0f - brightness);
		case 16:             return getColor4Heatmap(value,  1.0f - brightness);
		case 17:             return getColor4GreenRedScale(Math.abs(value), 1.0f - brightness);
		}
		return null;
	}
	
	
	private static Color getColor4Heatmap2(float value){
		return getColor4Heatmap2(value,1f);
	}
	
	private static Color getColor4Heatmap2(float value, float sat){
		int redHue = 0;
		int greenHue = 120;
		if(value < 0){
			return getColorByHSVComponents(redHue, sat, Math.abs(value));
		} else {
			return getColorByHSVComponents(greenHue, sat, value);
		}
	}
	
	private static Color getColor4Heatmap(float value){
		return getColor4Heatmap(value,1f);
	}
	
	/**
	 * Negative values light only the red channel and positive ones only green; 0 gives black.
	 * |value| above 1 makes the Color constructor throw IllegalArgumentException.
	 */
	private static Color getColor4Heatmap(float value, float alpha){
		if(value < 0){
			return new Color(Math.abs(value), 0, 0, alpha);
		} else {
			return new Color(0, value, 0, alpha);
		}
	}
	
	/**
	 * Red and blue endpoints mirror each other, and green does not depend on value. With
	 * brightness 1, value 0 gives (0.15, 0, 0.5) and value 1 gives (0.5, 0, 0.15). When r1 equals
	 * r2 the red channel keeps r2.
	 */
	public static Color getColor4BlueToRedDark(float value, float brightness){
		float value1 = brightness;
		float value2 = 1-value; //position on horizontal axis between r and b
		
		/* Parameters for color scale */
	    float r1 = (float)(1-(Math.pow(value1, 4)/2));
	    float g1 = (float)(1-Math.pow(value1, 1)*1);
	    float b1 = (float)(0.15+Math.pow(1-value1, 3)/1.5);
	    float r2 = (float)(0.15+Math.pow(1-value1, 3)/1.5);
	    float g2 = (float)(1-Math.pow(value1, 1)*1);
	    float b2 = (float)(1-(Math.pow(value1, 4)/2));
	    	    
	    float r = r2;
		float g = g2; 
		float b = b2;
		
		if(r1 < r2){
			r = r1 + (value2) * (r2 - r1);
		} else if(r2 < r1){
			r = r1 - (value2) * (r1-r2);
		}
		if(b1 < b2){
			b = b1 + value2 * (b2-b1);
		} else if(b2 < b1){
			b = b1 - value2 * (b1-b2);
		}
		
		return new Color(r,g,b);
	}
	
	public static Color getColor4BlueToRedDark(float value){
		return getColor4BlueToRedDark(value, 1f);
	}
	
	/** The red scale moves within the visible reddish spectrum from light red to pure channel red to dark red
	 * 
	 * @param value
	 * @return
	 */
	public static Color getColor4RedScale(float value, float alpha){
		// Value 0 gives (1, 1, 0.82), 0.5 gives (0.97, 0.5, 0.23), 1 gives (0.5, 0, 0.15). A value
		// outside 0 to 1 pushes green out of range and the Color constructor throws.
		return new Color(1-(float)(Math.pow(value, 4)/2), 1- value, 0.15f+(float)(Math.pow(1-value, 3)/1.5),alpha);
	}
	
	public static Color getColor4RedScale(float value){
		return getColor4RedScale(value, 1f);
	}
	
	/** The green scale moves within the visible greenish spectrum from light green to pure channel green to dark green
	 * 
	 * @param value
	 * @return
	 */
	public static Color getColor4GreenScale(float value, float alpha){
		// Same curves as the red scale with the red and green channels swapped.
		return new Color(1- value, 1-(float)(Math.pow(value, 4)/2), 0.15f+(float)(Math.pow(1-value, 3)/1.5),alpha);
	}
	
	public static Color getColor4GreenScale(float value){
		return getColor4GreenScale(value,1f);
	}
	
	/** The blue scale moves within the visible bluish spectrum from light blue to pure channel blue to dark blue
	 * 
	 * @param value
	 * @return
	 */
	public static Color getColor4BlueScale(float value, float alpha){
		// Same curves as the red scale with the red and blue channels swapped.
		return new Color(0.15f+(float)(Math.pow(1-value, 3)/1.5), 1- value, 1-(float)(Math.pow(value, 4)/2),alpha);
	}
	
	public static Color getColor4BlueScale(float value){
		return getColor4BlueScale(value, 1f);
	}
	
	public static Color getColor4BlueToRed(float value, float alpha){
		return new Color(value,0,1-value, alpha);
	}
	
	public static Color getColor4BlueToRed(float value){
		return getColor4BlueToRed(value,1f);
	}
	
	/** Creates a color scale within the blue range from cyan to blue (hues 180 to 240); the sign of the input value is ignored
	 * 
	 * */
	public static Color getColor4BlueToneScale(float value, float brightness){

		return getColorForHueRange(180, 240, Math.abs(value), brightness, hsvValue);

	}
	
	public static Color getColor4BlueToneScale(float value){
		return getColor4BlueToneScale(value,1f);
	}
	
	
	public static Color getColor4RedToneScale(float value, float brightness){
		// Hue runs from 40 at value 0 to 0 (red) at |value| 1.
		return getColorForHueRange(0, 40, 1 - Math.abs(value), brightness, hsvValue);
	}
	
	public static Color getColor4RedToneScale(float value){
		// This form spans hues 0 to 60 and keeps the sign: value 1 gives hue 0, value 0 gives hue
		// 60.
		return getColorForHueRange(0, 60, 1 - value , 1f, hsvValue);
	}
	
	public static Color getColor4ColdHotScale1(float value, float sat){ 
		if(value<0){
			// Value -1 maps to hue 180 and values just below 0 to hue 240. Positive values run
			// from hue 0 near zero to 60 at 1. Exactly 0 returns white regardless of sat.
			return getColorForHueRange(180, 240, 1 - Math.abs(value), sat, hsvValue); 
		} 
		else if(value>0){ 
			return getColorForHueRange(0, 60, value, sat, hsvValue); 
		}
		else {
			    return Color.white;
		}
	}
	
	public static Color getColor4ColdHotScale1(float value){ 
		return getColor4ColdHotScale1(value,1f);
	}
	
	public static Color getColor4ColdHotScale2(float value, float sat){ 
		if(value<0){
			// Mirror of scale 1: -1 maps to hue 240 and 1 to hue 0, with hues 180 and 60 next to
			// zero.
			return getColorForHueRange(180, 240, Math.abs(value), sat, hsvValue); 
		} 
		else if(value>0){ 
			return getColorForHueRange(0, 60, 1 - value, sat, hsvValue); 
		}
		else {
			    return Color.white;
		}
	}
	
	public static Color getColor4ColdHotScale2(float value){ 
		return getColor4ColdHotScale2(value,1f);
	}
	
	/** Same as 3, allowing to define a min alpha value between 0 and 1 to avoid a full transparent scale
	 *
	 */
	public static Color getColor4ColdHotScale3(float value, float alpha, float minAlpha){
		    // Example: minAlpha 0.2 and alpha 0.5 give 0.2 + 0.8 * 0.5 = 0.6; alpha 0 yields
		    // minAlpha.
		    float alphaScaled = minAlpha + (1 - minAlpha) * alpha;
		    return getColor4ColdHotScale3(value, alphaScaled);
	}
	
	/** Interpolates between fixed RGB palette colors: negative values run from green to dark blue,
	 * positive values from orange to red, zero gives white
	 * */
	public static Color getColor4ColdHotScale3(float value, float alpha){
 
	    float redComp = 1;
		float greenComp = 1;
		float blueComp = 1;
		
		
		// "min" endpoints are the colors next to zero and "max" those at |value| 1; components are
		// on 0 to 255 and divided by 255 below.
		float minNegRC = 0;
		float minNegGC = 175; //greenish
		float minNegBC = 99;
		
		float maxNegRC = 28;
		float maxNegGC = 28;
		float maxNegBC = 178; //dark blue
		
		float minPosRC = 255; //red
		float minPosGC = 0;
		float minPosBC = 0;
		
		float maxPosRC = 255; //orange
		float maxPosGC = 170;
		float maxPosBC = 0;

		Color color = null;
		if(value < 0) {
			value = Math.abs(value);
			redComp = (minNegRC + (maxNegRC - minNegRC)*value)/255;
			greenComp = (minNegGC + (maxNegGC - minNegGC)*value)/255;
			blueComp = (minNegBC + (maxNegBC - minNegBC)*value)/255;
			 } else if(value>0) {
				 // Inverted so that value 1 reaches the minPos color (red) and values near 0 the
				 // maxPos color (orange).
				 value = 1-value;
				 redComp = (minPosRC + (maxPosRC - minPosRC)*value)/255;
				 greenComp = (minPosGC + (maxPosGC - minPosGC)*value)/255;
				 blueComp = (minPosBC + (maxPosBC - minPosBC)*value)/255;
			 }	

				// Value 0 keeps the initial white; |value| above 1 puts components out of range
				// and the Color constructor throws.
				color = new Color(redComp,greenComp,blueComp,alpha);

		return color;
	}
	
	public static Color getColor4ColdHotScale3(float value){
		return getColor4ColdHotScale3(value, 1f);
	}
	
	public static Color getColor4CoolWarmScale(float value){ 

		if(value<0){
			// |value| becomes the saturation, so blue or red grows stronger with magnitude; 0
			// returns white without reading hsvValue.
			return getColorByHSVComponents(240, Math.abs(value), hsvValue); 
		} 
		else if(value>0){ 
			return getColorByHSVComponents(0, Math.abs(value), hsvValue); 
		} 
		else {
			    return Color.white;
		}
	}
	
	public static Color getColor4TrafficLightScale(float value, float brightness){
		// Value 0 gives hue 120, 0.5 gives 60, 1 gives 0.
		return getColorForHueRange(0, 120, 1 - value, brightness, hsvValue);
	}
	
	public static Color getColor4TrafficLightScale(float value){
		return getColor4TrafficLightScale(value, 1f);
	}
	
	/**
	 * Generates color based on HSV input values (integer value range); returns color based on rgb values
	 */
	public static Color getColorByHSVComponents(int hue, int sat, int val){
		return Colors.hsvToRgb(hue, sat, val);
	}
	
	/**
	 * Generates color based on HSV input values (int for hue, float val sat); returns color based on rgb values
	 * see hsvToRGB - sat and brightness are values from 0 to 1
	 * 
	 */
	public static Color getColorByHSVComponents(int hue, float sat, float val){
		return Colors.hsvToRgb(hue, sat, val);
	}
	
	/** Creates a color scale over the hues red (0) to blue (240), where 0 maps to hue 0 and 1 maps to hue 240; operates by changing the hue component of HSV values
	 * and then transforms the value to a color object in the rgb space
	 * 
	 */
	public static Color getColor4RGBscalebyHSV(float ref){
		return getColor4RGBscalebyHSV(ref, 1, hsvValue);
	}
	
	public static Color getColor4RGBscalebyHSV(float ref, float sat){
		return getColor4RGBscalebyHSV(ref, sat , hsvValue);
	}
	
	public static Color getColor4RGBscalebyHSV(float ref, float sat, float val){
		// Truncated, not rounded: ref 0.5 gives hue 120, ref 0.999 gives 239.
		int ref2 = (int)(ref*240);
		return getColorByHSVComponents(ref2, sat, val);

	}
	
	/** hueVal is given as a percentage (0..100) of the hue range */
	public static Color getColorForHueRange(int hueS, int hueE, int hueVal, int sat, int val){
		// hueVal 50 becomes 0.5, the middle of the range.
		return getColorForHueRange(hueS, hueE, hueVal/100f, sat, val);
	}
	
	/** normalizes a specific value in a hue range (e.g. 120-240 for green to blue) to a specific position in the range 
	 * 
	 * */	
	public static Color getColorForHueRange(int hueS, int hueE, float hueVal, float sat, float val){
		// Example: range 180 to 240 with hueVal 0.5 gives 210. hueE may be below hueS to run the
		// range backwards. Only hues above 360 are clamped.
		int hue = hueS + Math.round(hueVal * (hueE - hueS));
		
		if(hue > 360){hue = 360;}

		return Colors.hsvToRgb(hue, sat, val);
	}	

	
	/**
	 * returns a color for the colID position on a color scale with numColor hue classes (numers < 360 recommended)
	 * ranges from 0 - uID - numcolor
	 *
	 * operates on HSV values
	 */
	public static Color getColorByHueClasses(int numColor, int colID, float sat, float val){
		// Example: numColor 6 and colID 2 give dHue 60 and round(120.5) = 121. The +0.5 shifts
		// classes up by one degree, so colID 0 gives hue 1.
		float dHue = 360f/numColor;
		int hue = Math.round((dHue*colID)+0.5f);
		// Exactly 360 is not wrapped.
		if(hue > 360){hue = hue%360;} //return to start of scale
		Color col = Colors.hsvToRgb(hue, sat, val);
		return col;
	}
	
	public static Color getColorByHueClasses(int numColor, int colID, int sat, int val){
		float dHue = 360f/numColor;
		int hue = Math.round((dHue*colID)+0.5f);
		Color col = Colors.hsvToRgb(hue, sat, val);
		return col;
	}
	
	/**
	 * Generates a grey color (from black to white) with specified alpha value for an input number in (0,1)
	 */
	public static Color getColor4GreyValueRange(float val, float alpha){
		// val 0 gives black and 1 white; values outside 0 to 1 make the constructor throw.
		Color color = new Color(val,val,val,alpha); 
		return color;
	}
	
	public static Color getColor4GreyValueRange(float val){
		Color color = new Color(val,val,val); 
		return color;
	}
	
	
	/**
	 * Maps a value between 0 and 1 from red via green to blue
	 * 
	 * @param val
	 * @param dir: determines the direction of the color spectrum -- if negative, the color spectrum is reversed
	 * @return
	 */
	public static Color getColor4RGBscale(float val, int dir){
		return getColor4RGBscale(val, 1.0f, dir);
	}
	
	public static Color getColor4RGBscale(float val){
		return getColor4RGBscale(val, 1.0f, 1);
	}
	
	public static Color getColor4RGBscale(float val, float alpha){
		return getColor4RGBscale(val, alpha, 1);
	}
	
	/**
	 * Maps a value between 0 and 1 from red via green to blue
	 * 
	 * @param val
	 * @param dir: determines the direction of the color spectrum -- if negative, the color spectrum is reversed
	 * @return
	 */
	public static Color getColor4RGBscale(float val, float alpha, int dir){
		float rC = 0;
		float gC = 0;
		float bC = 0;
		float midpoint = 0.5f; //midpoint where the color shifts
		
		// Only the sign of dir matters; 0 counts as forward.
		if(dir<0){
			val = 1-val; //reverse direction of scale
		}
		
		// Example: 0 gives red (1,0,0), 0.25 gives (0.5,0.5,0), 0.5 green, 0.75 (0,0.5,0.5), 1
		// blue. NaN matches neither branch and yields black.
		if(val<=midpoint){
			rC 		  =  -1f/midpoint*val+1;
			gC 		  =  1f/midpoint*val;
			bC 		  =  0; 
		} else if(val>midpoint){
			rC 		  =  0;
			gC 		  =  1f/(midpoint-1)*(val-1);
			bC 		  =  1f/(1-midpoint)*(val-midpoint); 
		}
		Color color = new Color(rC,gC,bC,alpha); 
		return color;
	}
	
	public static Color getColor4GreenRedScale(float val){
		return getColor4GreenRedScale(val, 1f);
	}
	
	public static Color getColor4GreenRedScale(float val, float alpha){
		// 0 gives green, 1 red, 0.5 gives (0.5, 0.5, 0).
		float rC = 0 + val;
		float gC = 1 - val;
		float bC = 0;
		return new Color(rC, gC, bC, alpha);
	}
	

}
