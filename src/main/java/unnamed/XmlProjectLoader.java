package unnamed;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Lets the user choose an XML project file and loads it.
 */
public class XmlProjectLoader {

	/** Browses for XML project files. Created on first use. */
	FileChooserDialog chooser;
	
	/** Owner of the file chooser. */
	private Frame owner;

	private static FileFilter xmlFileFilter;

	/**
	 * Constructs me.
	 *
	 * @param owner The owner of the dialogs I produce.
	 */
	public XmlProjectLoader( Frame owner ) {
		this.owner = owner;
	}

	/**
	 * Shows the file chooser, creating it on first use. The selected
	 * file is loaded by the chooser's listener through
	 * {@link #loadProjectFile(File)}.
	 */
	public void openChooser() {
		if( chooser == null ) {

			chooser = 	new FileChooserDialog(
				DialogMode.TESTSI,
				owner,
				strings[0],
				EnumSet.noneOf(
					ChooserOption.class
				)
			);
			chooser.addChoosableFileFilter( xmlFileFilter );
			chooser.initialize();
			chooser.setFileFilter( xmlFileFilter );
			chooser.addActionListener(
					new ChooserActionListener( this )
					);
		}
		chooser.setWindowVisible( true );
	}

	/**
	 * Parses an XML project file and, if its root element has the
	 * expected tag, applies the {@link ALayoutSpec layout} it describes.
	 */
	final void loadProjectFile( 
			File file
			) { 
		
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		
		try {
			f.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			f.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			Document doc = f.newDocumentBuilder().parse( file );
			Element root = doc.getDocumentElement();
			if( root.getTagName().equals( strings[1] ) ) {
				ALayoutSpec layout = new ALayoutSpec( root );
				
				File xmlFile = 
				   new File(file.getParentFile(),layout.getName()
						);
				
				WindowManager.getInstance()
					.applyLayout(xmlFile,layout);
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlException e) {
			e.printStackTrace();
		}
	}
	
	static {
		xmlFileFilter = new ExtensionFileFilter(
				decode( toChars( "" ) ),
				decode( toChars( "" ) )
		        );		
	}
	

	/** Encoded strings used by this class. */
	private static String[] strings = {
		/* 0*/ decode( toChars( "" ) ),
		/* 1*/ decode( toChars( "" ) )
	};
	
	/**
	 * Converts a string to characters for {@link #decode(char[])},
	 * masking it if it has fewer than two characters.
	 */
	private static char[] toChars( String s ) {
	
		char[] t = s.toCharArray();
	
		if( t.length == 1 ) {
			t[0] ^= 0x71;
		}
	
		return t;
	}

	/**
	 * Decodes characters with a repeating five-value XOR key.
	 */
	private static String decode( char[] t ) {

		for( int i = 0; i < t.length; ++i ) {
			
			int value;

			switch( i % 5 ) {
				case 0: value = 64; break;
				case 1: value = 45; break;
				case 2: value = 99; break;
				case 3: value = 42; break;
				default: value = 113; break;
			}

			t[i] ^= value;
		}

		return new String( t ).intern();
	}
}
