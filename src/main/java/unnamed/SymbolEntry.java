package unnamed;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * A symbol entry stores basic information needed to represent a
 * symbol.
 */
class SymbolEntry implements Comparable {

	/**
	 * The name of this entry. Used as the display name for a
	 * symbol.
	 */
	private String name;
	
	/**
	 * The signature of this entry. Used as part of the display
	 * name for a symbol.
	 */
	private String signature;
	
	/**
	 * Text used in place of the signature when formatting, if set.
	 */
	private String comment;
	
	/**
	 * The qualified name for this entry, used to look up type
	 * information and documentation.
	 */
	private String qualifiedName;
	
	/**
	 * Whether or not this symbol is a method.  
	 */
	private boolean isMethod;
	
	/**
	 * Whether or not this symbol is an alias.
	 */
	private boolean isAlias;
	
	/**
	 * Access flags for this symbol.
	 */
	private int accessFlags;
	
	/**
	 * The next entry in the sequence.
	 */
	private SymbolEntry nextEntry;
	
	/**
	 * Whether or not the symbol is synthetic.
	 */
	private boolean synthetic;
	
	/**
	 * The comparator database to use.
	 */
	final Comparators comparators;
	
	/**
	 * Encoded strings used by this class.
	 */
	private static String[] strings = {
		/* 0*/ decode( toChars( "" ) ),
		/* 1*/ decode( toChars( "" ) ),
		/* 2*/ decode( toChars( "" ) ),
		/* 3*/ decode( toChars( "" ) ),
		/* 4*/ decode( toChars( "" ) ),
		/* 5*/ decode( toChars( "" ) ),
		/* 6*/ decode( toChars( "" ) ),
		/* 7*/ decode( toChars( "" ) )
	};
	
	
	/**
	 * Constructs a new, empty symbol entry. 
	 * 
	 * @param comparators The Comparators database to use.
	 * @param name The name to use.
	 * @param isMethod Whether or not this entry is a method.
	 * @param isAlias Whether or not this is an alias.
	 * 
	 */
	private SymbolEntry( 
			Comparators comparators, 
			String 		name, 
			boolean 	isMethod,
			boolean 	isAlias 
			) {
		
		this(
				comparators, name, isMethod, isAlias, false
				);
	}
	
	/**
	 * Constructs a new, empty symbol entry. 
	 * 
	 * @param comparators The Comparators database to use.
	 * @param name The name to use.
	 * @param isMethod Whether or not this entry is a method.
	 * @param isAlias Whether or not this is an alias.
	 * @param isSynthetic Whether or not the symbol is synthetic.
	 * 
	 */
	private SymbolEntry( 
			Comparators comparators, 
			String 		name, 
			boolean 	isMethod,
			boolean 	isAlias,
			boolean 	isSynthetic
			) {
		
		this.comparators = comparators;
		
		this.name = name;
		this.isMethod = isMethod;
		this.isAlias = isAlias;
		this.synthetic = isSynthetic;
	}
	
	SymbolEntry( 
			Comparators comparators, 
			String 		name, 
			boolean 	isMethod,
			boolean 	isAlias,
			boolean 	isSynthetic,
			AccessTag	tag
			) {
		this( comparators, name, isMethod, isAlias, isSynthetic );
	}
	
	/**
	 * Constructs a symbol entry without access flags or comment.
	 * 
	 * @param comparators the Comparators database to use
	 * @param name The symbol name.
	 * @param signature The symbol signature.
	 * @param qualifiedName The qualified name for this symbol.
	 */
	SymbolEntry( 
			Comparators comparators, 
			String name, 
			String signature, 
			String qualifiedName
			) {
		this( 
				comparators,
				name,
				signature,
				qualifiedName,
				-1, /* access flags */
				null /* comment*/
				);
	}

	/**
	 * Full constructor for SymbolEntry.
	 * 
	 * @param comparators the Comparators database to use
	 * @param name the symbol name.
	 * @param signature the symbol signature.
	 * @param qualifiedName the qualified name for this symbol.
	 * @param accessFlags Access flags for these symbols.
	 * @param comment the comment for this symbol
	 */
	SymbolEntry( Comparators comparators, 
			String name, 
			String signature, 
			String qualifiedName,
			int accessFlags,
			String comment ) {
		this.comparators = comparators;
		
		this.isAlias = name.startsWith(strings[3]);
		this.qualifiedName = qualifiedName;
		
		if( isAlias ) {
			this.name = qualifiedName;
		} else {
			this.name = name;
		}
		
		this.accessFlags = accessFlags;
		this.signature = signature;
		this.isMethod = signature.length() > 0 && signature.charAt(0) == '(';
		this.comment = comment;
	}

	/**
	 * Creates an entry from its serialized form.
	 * 
	 * @param comparators The Comparators database to use.
	 * @param text A text representation of this entry.
	 */
	SymbolEntry( 
			Comparators comparators, 
			String text
			) {
		this.comparators = comparators;
		String[] parts = TabDelimitedStrings.splitUnescaped(
			text, 
			0, 
			text.length() );
			
		if( parts.length < 4 ) { 
			this.name = strings[1];
			this.signature = strings[0];
			return;
		}
	
		this.name = parts[0];
		this.signature = parts[1];
		this.isMethod = 
			this.signature.length() > 0 &&
			this.signature.charAt( 0 ) == '(';

		// This is a flag
		this.isAlias = parts[2].length() > 0 && 
			parts[2].charAt( 0 ) == 'c';

		this.accessFlags = -1;
		if( parts[3].length() > 0 ) {
			try {
				this.accessFlags = Integer.parseInt( parts[3] );
			} catch ( NumberFormatException e ) {
				// Don't set it.
			}
		}		

		// Nested entry, serialized in the fifth part.
		if( parts.length > 4 && parts[4].length() > 0 ) {
			this.nextEntry = 
				new SymbolEntry( comparators, parts[4] );
		}
		
		if( parts.length > 5 && parts[5].length() > 0 ) {
			this.comment = parts[5];
		}

		if( parts.length > 6 && parts[6].length() > 0 ) {
			this.qualifiedName = parts[6];
		}
	}

	/**
	 * Returns whether or not this symbol entry is a method, deferring
	 * to the next entry if there is one.
	 * 
	 * @return True if this entry is a method, false otherwise.
	 */	
	public boolean isMethodEntry() {
		if( nextEntry != null ) return nextEntry.isMethod;
		return isMethod;
	}

	/**
	 * Returns whether or not this symbol entry is an alias, deferring
	 * to the next entry if there is one.
	 */
	public boolean isAliasEntry() {
		if( nextEntry != null ) return nextEntry.isAlias;
		return isAlias;
	}
	
	/**
	 * Returns the stringified version of this entry.
	 */
	public String serialize() {
		String[] parts = new String[7];

		parts[0] = name;
		parts[1] = signature;
		// This is a flag
		parts[2] = isAlias ? "" : "";
		parts[3] = accessFlags != -1 ? Integer.toString(accessFlags) : "";
		parts[4] = "";
		
		if( nextEntry != null ) {
			// Only one level of nesting is serialized.
			if( nextEntry.nextEntry == null ) {
				parts[4] = nextEntry.serialize();
			}
		}
		
		parts[5] = comment == null ? "" : comment;
		parts[6] = qualifiedName == null ? "" : qualifiedName;
		
		return TabDelimitedStrings.escapeAndJoin(parts);
	}
	
	/**
	 * Returns the string representation for this symbol, used for
	 * display.
	 */
	@Override
	public String toString() {
		
		if( signature == null ) {
			return name;
		}
		
		StringBuilder output = new StringBuilder();
		
		if( nextEntry != null ) {
			output.append(nextEntry.toString());
			output.append(strings[5] + name + "");
			return output.toString();
		}
		
		if( accessFlags != -1 ) {
			
			// One modifier name per flag bit 1,2,4,8,...
			for( int i = 0, masked = 1; masked <= accessFlags && i < Comparators.toolNames.length; ++i, masked <<= 1 ) {
				if( (accessFlags & masked) != 0 ) {
					if( Comparators.toolNames[i] != null ) {
						output.append( Comparators.toolNames[i] );
						output.append( " " );
					}
				}
				if(	masked == 4 && 
						(accessFlags&0x200) != 0 ) {
					output.append( strings[7] );
				}
			}
		}
		
		String sig = comment == null ? signature : comment;
		
		List ts = null;
		ClassInfo2 typeInfo = 
			(ClassInfo2)comparators.nodeMap.get(qualifiedName);
		if(	typeInfo != null ) {
			ts = typeInfo.typeParams;
		}
		
		SignatureFormatter.appendSignature( 
				sig, 0, sig.length(), 
				name, output, null, 
				isAlias, ts, 1 |
				(isMethod && 
				((accessFlags&0x80) != 0)
				? 4 : 0));
		
		boolean isSynthesized = accessFlags != -1 &&
			(accessFlags&0x1000) != 0;
		
		return 
			(isSynthesized ? "" : "") + 
			name +
			(isMethod ? strings[6] : strings[4]) + 
			output.toString();
	}
	
	/**
	 * Gets the URL for the documentation for this entry, or null if
	 * no documentation file is available.
	 */
	public String getDocumentUrl() {
		
		if( qualifiedName == null || WindowManager.getInstance() == null || WindowManager.getInstance().getJdkDocRoot() == null ) { 
			return null;
		}
	
		File file = new File( WindowManager.getInstance().getJdkDocRoot() );
	
		if( file == null ) return null;
	
		String sourceFileName = qualifiedName.replace( 
			'.', 
			File.separatorChar ) + 
			strings[2];

		File sourceFile = new File( file, sourceFileName );

		if( !sourceFile.exists() ) return null;

		URL sourceUrl;
		try {
			sourceUrl = sourceFile.toURI().toURL();
		} catch ( MalformedURLException e ) {
			return null;
		} catch ( IllegalArgumentException e) {
			return null;
		}
		
		String sig = comment == null ? signature : comment;
		
		StringBuilder output = new StringBuilder();
		SignatureFormatter.appendSignature( 
			sig, 0, sig.length(), name, output, null, 
			isAlias, null, 2 | (isMethod && 
			((accessFlags&0x80) != 0) ? 4 : 0) );
			
		return sourceUrl.toString() + "" + output;
	}
	
	/**
	 * Compares one symbol to another: first by flags, then by name,
	 * then by signature.
	 * 
	 * @param other The other entry to compare this entry to.
	 * @return An integer indicating which symbol is "greater."
	 */
	public int compareSymbols( SymbolEntry other ) {
		int cflags = compareFlags( other );
		if( cflags != 0 ) return cflags;
		
		int nameDiff = name.compareTo( other.name );
		if( nameDiff != 0 ) return nameDiff;
			
		return signature.compareTo( other.signature );
	}
	
	public int compareWith( SymbolEntry other ) {
		return compareFlags( other );
	}
	
	public int compareFlags( SymbolEntry other ) {
		if( this.nextEntry != null ) {
			return this.nextEntry.compareFlags( other );
		}
		
		if( other.nextEntry != null ) {
			return compareFlags( other.nextEntry );
		}
		
		if( this.isMethod != other.isMethod ) {
			return this.isMethod ? 1 : -1;
		}
	
		if( this.isAlias != other.isAlias ) {
			return this.isAlias ? -1 : 1;
		}
		
		return 0;
	}
	
	/**
	 * Tests if two entries are equal.
	 */
	@Override
	public boolean equals( Object other ) {
		if( !(other instanceof SymbolEntry) ) return false;
		return compareSymbols( (SymbolEntry) other ) == 0;
	}
	
	/**
	 * Creates a hash code for this entry.
	 */
	@Override
	public int hashCode() {
		return ((name.hashCode()<<4) + 
			(signature.hashCode()<<3) + 
			(accessFlags<<2) + 
			(isMethod ? 1 : 0) + 
			(isAlias  ? 2 : 0) );
	}

	public int compareTo(Object o) {
		return compareSymbols( (SymbolEntry)o );
	}
	
	static String getSymbolName( SymbolEntry entry ) {
		return entry.name;
	}
	
	static String getSignature( SymbolEntry entry ) {
		return entry.signature;
	}
	
	static SymbolEntry setNextEntry( SymbolEntry entry, SymbolEntry next ) {
		entry.nextEntry = next;
		return next;
	}
	
	static boolean isSynthetic( SymbolEntry entry ) {
		return entry.synthetic;
	}
	
	static boolean isSyntheticEntry( SymbolEntry entry ) {
		return entry.synthetic;
	}
	
	static boolean isMethodSymbol( SymbolEntry entry ) {
		return entry.isMethod;
	}
	
	/** The signature (type descriptor) of an entry; null for a heading. */
	static String getName( SymbolEntry entry ) {
		return entry.signature;
	}
	
	static boolean isMethod( SymbolEntry entry ) {
		return entry.isMethod;
	}
	
	static int getAccessFlags( SymbolEntry entry ) {
		return entry.accessFlags;
	}
	
	static int getModifiers( SymbolEntry entry ) {
		return entry.accessFlags;
	}
	
	/**
	 * Converts a string to characters for {@link #decode(char[])},
	 * masking it if it has fewer than two characters.
	 */
	private static char[] toChars(String s) { 
		char[] c = s.toCharArray();
		if(c.length == 1) 
		{ 
			c[0]=(char)(c[0]^(char)0x7c);
		}
		return c;
	}

	/**
	 * Decodes characters with a repeating five-value XOR key.
	 */
	private static String decode(char[] enc) {
		for(int i = 0, l = enc.length; i < l; i++) {
			int v;
			switch(i%5) {
				case 0: v=119; break;
				case 1: v=97; break;
				case 2: v=58; break;
				case 3: v=122; break;
				default: v=124;
			}
			enc[i]=(char)(enc[i]^v);
		}
		return (new String(enc)).intern();
	}
}
