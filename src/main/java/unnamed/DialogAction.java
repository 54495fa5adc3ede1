/*
 * Supplies the fixed icon data for a SettingsDialog2 entry: a black outline, a dark red border,
 * and text and key taken from two decoded strings.
 */
package unnamed;

import java.awt.Color;
import java.awt.Paint;

import solsavo.GIconData;

class DialogAction implements GIconData
{
	final SettingsDialog2 settingsDialog;

	private static String[]	encodedStrings	= new String[]{ xorDecode( toXorChars( "" ) ), xorDecode( toXorChars( "" ) ) };
	
	DialogAction( SettingsDialog2 settingsDialog )
	{
		this.settingsDialog = settingsDialog;
	}

	/**
	 * The position and size arguments are ignored, so the paint is the same everywhere.
	 */
	public Paint getOutlinedBorderPaint( int x, int y, int size )
	{
		return Color.BLACK;
	}

	public Paint getBorderPaint( int x, int y, int size )
	{
		// A new Color object is created on every call.
		return new Color( 180, 0, 0 );
	}

	public String getText()
	{
		return encodedStrings[0x0];
	}

	public String getKey()
	{
		return encodedStrings[0x1];
	}
	
	/**
	 * A single-character input is XORed with 32, and longer inputs are returned unchanged.
	 */
	private static char[] toXorChars( String text )
	{
		char[] xorChars = text.toCharArray();
		if ( xorChars.length == 1 )
		{
			xorChars[0] ^= 32;
		}
		return xorChars;
	}

	// Reverses the position-dependent XOR applied to the stored string constants
	private static String xorDecode( char[] encodedChars )
	{
		// The key cycles by position modulo 5, and each decoded string is interned.
		for ( int xorInt = 0, length = encodedChars.length; xorInt < length; xorInt++ )
		{
			char xorChar = encodedChars[xorInt];
			int key;
			switch ( xorInt % 5 )
			{
				case 0:
					key = 6;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 86;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 32;
					break;
			}
			xorChar = (char) ( xorChar ^ key );
			encodedChars[xorInt] = xorChar;
		}
		return ( new String( encodedChars ) ).intern();
	}
}
