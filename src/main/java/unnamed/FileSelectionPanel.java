package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EnumSet;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * A File Selection Panel contains a text field and a button. The
 * button brings up a {@link FileChooser file chooser} to let a user
 * choose the file. The path may be kept relative to a
 * {@linkplain #baseDirectory base directory}.
 */
public class FileSelectionPanel extends JPanel {
	
	/** Initial field text, also appended to the chooser title. */
	private String path;
	
	/**
	 * Contains the current file. This can be a full absolute
	 * path or it can be a file relative to the 
	 * {@link #baseDirectory baseDirectory}.
	 */
	private JTextField pathField;
	
	/** Opens the file dialog for the {@link #pathField}. */
	private JButton browseButton;

	/** The selection mode applied to the {@link #fileChooser}. */
	private int selectionMode;
	
	/**
	 * The directory that the path should be relative to.
	 * If this is null, then no relativeness is forced.
	 */
	private File baseDirectory;
	
	/** Extra filter added to the chooser, may be null. */
	private FileFilter fileFilter;
	
	/**
	 * Whether or not the chooser offers extension choices.
	 */
	private boolean filterByExtension;
	
	/** The file chooser dialog used by this file selection panel. */	
	private FileChooser fileChooser;
		
	/** Listener for the browse button and the file chooser. */
	private ActionListener browseListener = new ForwardingActionListener2(
			this
			);
			
	/** 
	 * Constructs a file selection panel with a specified
	 * <var>initialPath</var>, selection mode 0, no extension
	 * filtering and no extra filter.
	 * 
	 * @param initialPath The initial path to use.
	 */
	public FileSelectionPanel( String initialPath ) {
		this ( initialPath, 0, false, null );
	}
	
	/** 
	 * Constructs a file selection panel with a specified
	 * <var>initialPath</var> and <var>selectionMode</var>, no
	 * extension filtering and no extra filter.
	 * 
	 * @param initialPath The initial path to use.
	 * @param selectionMode The selection mode to use. 
	 */
	public FileSelectionPanel( String initialPath, int selectionMode ) {
		this ( initialPath, selectionMode, false, null );
	}
	
	/**
	 * Creates the file selection panel.
	 * 
	 * @param initialPath The initial path to set this panel to
	 * 					  contain.
	 * @param selectionMode The selection mode passed to the file
	 * 					  chooser.
	 * @param filterByExtension Whether or not the file chooser
	 * 					  offers extension choices.
	 */ 
	public FileSelectionPanel( 
			String 	initialPath, 
			int 	selectionMode,
			boolean filterByExtension
			) { 
		this(
				initialPath, selectionMode, filterByExtension, null
				);
	}
	
	/**
	 * Creates the file selection panel.
	 * 
	 * @param initialPath The initial path to set this panel to
	 * 					  contain.
	 * @param selectionMode The selection mode passed to the file
	 * 					  chooser.
	 * @param filterByExtension Whether or not the file chooser
	 * 					  offers extension choices.
	 * @param fileFilter An extra file filter, may be null.
	 */ 
	public FileSelectionPanel( 
			String 	initialPath, 
			int 	selectionMode,
			boolean filterByExtension,
			FileFilter fileFilter
			) {
		
		super( new BorderLayout(), false );
		this.selectionMode = selectionMode;
		this.path = initialPath;
		this.filterByExtension = filterByExtension;
		this.fileFilter = fileFilter;
		
		pathField = new PathTextField(
		    initialPath  
		    );
	    
		browseButton = new JButton( strings[0] );

		add( pathField,   strings[1].length() == 0 ? null : strings[1] );
		if (strings[2].length() > 0) add( browseButton, strings[2] );
		browseButton.addActionListener( browseListener );		
	}

	/**
	 * Sets the text of the path field.
	 * 
	 * @param path The new path text.
	 */
	public void setPath( String path ) {
		pathField.setText( path );
	}
	
	/**
	 * Gets the path currently associated with this selection panel.
	 * This value does not have to be valid.
	 */
	public String getPath() {
		return pathField.getText();
	}
	
	/**
	 * Turns editing on or off. If editing is off, then the text field
	 * is no longer editable, and if the file chooser was already
	 * created, then it will be hidden.
	 */
	public void setEditingEnabled( boolean editableFlag ) {
		pathField.setEditable( editableFlag );
		browseButton.setEnabled( editableFlag );
		if( !editableFlag && fileChooser != null ) {
			fileChooser.setWindowVisible( false );
		}
	}
	
	/**
	 * Handles a button-press event coming from this
	 * file selection panel. This can either be the
	 * browse button or the approve button of the
	 * file chooser.
	 */
	public void handleButtonAction( ActionEvent event ) {
		
		String actionCommand = event.getActionCommand();
		
		if( actionCommand.equals( strings[0] ) ) {
			
			if( fileChooser == null ) {

				if( filterByExtension ) {
					
					fileChooser = new FileChooser(
							DialogMode.CHOOSE_EXT,
				        	this,
							new String[] {
								strings[3], 
								strings[6]
							},
							strings[3], 
							strings[5],
							EnumSet.of(
				        		DialogOption.NO_LANGUAGE_FILTERS
				        	),
							EnumSet.noneOf( ChooserOption.class )
							);
					
				} else {
					
					fileChooser = new FileChooser(
							DialogMode.CHOOSE_EXT, this, null, null, 
							null, 
							EnumSet.of( 
								DialogOption.NO_LANGUAGE_FILTERS  
							),
							EnumSet.noneOf(ChooserOption.class) 
							);
				}
				
				if( fileFilter != null ) {
					fileChooser.addChoosableFileFilter( fileFilter );
				}
				
				fileChooser.setDialogTitle( strings[7] + path );
				
				fileChooser.initialize();
				
				fileChooser.setFileSelectionMode( selectionMode );
				
				fileChooser.setCurrentDirectory( 
					DefaultDirectory.get()  
					);
				fileChooser.addActionListener( browseListener );
			}
			fileChooser.setWindowVisible( true );
			
		} else if( actionCommand.equals( strings[4] ) || fileChooser.isApproved() ) {
			File currentFile = fileChooser.getSelectedFile();

			if( currentFile == null ) {
				return;
			}

			// Relative paths are used only when the matching extension
			// was selected and a base directory is set.
			boolean checkExtension = 
				filterByExtension && 
				fileChooser.getSelectedOption().equals( strings[3] );

			if( baseDirectory != null && checkExtension ) {
				ClassIndex2 fs = new ClassIndex2( 
					currentFile, baseDirectory
				);
				pathField.setText( fs.toString() );
			} else {
				pathField.setText( 
					currentFile.getAbsolutePath()  
					);
			}
	          
			fileChooser.setWindowVisible( false );
		}
	}
	
	/**
	 * If this file selection panel has a file chooser, then it will
	 * be hidden.
	 */
	public void closeChooser() {
		if( fileChooser != null ) {
			fileChooser.setWindowVisible( false );
		}
	}
	
	public void refresh() {
		closeChooser();
	}
	
	/**
	 * Sets the base directory to use.
	 * 
	 * <p>Invoking this method will rebase the file path of this file
	 * selection panel to the new directory that you have specified.
	 * If this is not the desired state, the path must be explicitly set
	 * after setting the base directory.
	 * 
	 * @param baseDirectory The base directory for the path to use.
	 */
	public void setBaseDirectory(
			File baseDirectory
			) {
		
		if( this.baseDirectory == baseDirectory || 
				(this.baseDirectory != null && 
				this.baseDirectory.equals( baseDirectory ) ) ) {
			return;
		}
		
		// Bring the path to relative with the new base
		ClassIndex2 fs = ClassIndex2.parse( 
			pathField.getText(), 
			this.baseDirectory );
		
		fs.rebase( baseDirectory );
		
		this.pathField.setText( fs.toString() );
		this.baseDirectory = baseDirectory;
	}

	/**
	 * Gets the base directory path used by this panel. May be null.
	 */
	public File getBaseDirectory( ) {
		return baseDirectory;
	}
	
	public void setRelativePath( String s ) {
		this.setPath( 
			ClassIndex2.fromRelative( s, baseDirectory )
				.toString() 
				);
	}
	
	public String getRelativePath() {
		ClassIndex2 fs = ClassIndex2.parse( this.getPath(), baseDirectory );
		fs.rebase( baseDirectory );
		return fs.getRelativeText();
	}
	
	public ClassIndex2 getFileReference( ) {
		ClassIndex2 fs = ClassIndex2.parse( this.getPath(), baseDirectory );
		fs.rebase( baseDirectory );
		return fs;
	}
	
	public void setAbsolutePath( String s ) {
		this.setPath( new ClassIndex2( new File( s ), baseDirectory ).toString() );
	}

	/** Encoded strings used by this class. */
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
	 * Converts a string to characters for {@link #decode(char[])},
	 * masking it if it has fewer than two characters.
	 */
	private static char[] toChars( String s ) {
	
		char[] t = s.toCharArray();
	
		if( t.length == 1 ) {
			t[0] ^= 0x02;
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
				case 0: value = 39; break;
				case 1: value = 92; break;
				case 2: value = 92; break;
				case 3: value = 25; break;
				default: value = 2; break;
			}

			t[i] ^= value;
		}

		return new String( t ).intern();
	}
}
