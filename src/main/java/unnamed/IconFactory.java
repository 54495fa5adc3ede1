/*
 * Draws small vector icons for files, drives, folders, object, method, primitive and thread items,
 * and window or panel controls, then caches the rendered bitmaps. Static factories pick an
 * IconKind, color, label letter and flags. For files they probe the file system and an index
 * lookup first. paintIcon keeps one IconCacheEntry per GraphicsConfiguration, sized by that
 * device's scale, and fills its image either from a shared map of soft-referenced images keyed by
 * StyleKey or through renderImage. setup, recolor and setColorAndLabel drop stale images so the
 * next paint redraws them.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import solsavo.Drawing;
import solsavo.ResizableIcon;

/**
* Resizable icon that is drawn from shapes and cached per graphics device.
*/

public final class IconFactory
	implements ResizableIcon
	{
	/**
	 * Fill colors chosen per kind by forKindWithFlags or used by some draw methods:
	 * activeSubviewerColor fills the active subviewer panels, arrowColor fills arrows and edge
	 * triangles, and redColor fills the canvas triangle.
	 */
	private static final Color neutralColor = new Color(230,230,230);
	private static final Color floppyColor = Color.getHSBColor(0.00f,0.00f,0.64f);
	private static final Color umlColor = new Color(160,255,160);
	private static final Color folderColor = Color.getHSBColor(0.158f,0.3f,0.95f);
	private static final Color projectColor = new Color(235,110,235);
	private static final Color overriddenColor = new Color(230,230,230);
	private static final Color arrowColor = new Color(200,200,255);
	private static final Color activeSubviewerColor = new Color(100,255,100);
	private static final Color redColor = new Color(200,35,35);

	/**
	 * Shared empty flag set; code that needs to add flags clones it first, as forFile does, so
	 * this set stays empty.
	 */
	private static final EnumSet noFlags = EnumSet.noneOf(IconFlag.class);
	/**
	 * Half-opaque source-over composite that paintIcon applies to icons flagged BLENDED, which
	 * forFile sets for hidden files.
	 */
	private static final AlphaComposite blendComposite = AlphaComposite.getInstance(
		AlphaComposite.SRC_OVER,0.5F);

	public static final int SIZE = 16;

	/**
	 * Scratch vertex arrays shared by every instance and reused by drawPrimitive, drawFile and
	 * drawWatchBadge; their values only matter within the single draw call that fills them.
	 */
	private static final float[] polyX = new float[8];
	private static final float[] polyY = new float[8];

	/**
	 * Font family name for the label letter, produced at class load by passing toMaskedChars
	 * output through fromMaskedChars.
	 */
	private static final String fontFamily = IconFactory.fromMaskedChars(toMaskedChars(""));

	/**
	 * Maps each GraphicsConfiguration seen in paintIcon to its IconCacheEntry, so screens with
	 * different scales keep separate device-sized images.
	 */
	private Map cache = new HashMap();
	/**
	 * Logical size in user-space units; each cached image is this size multiplied by its entry's
	 * device scale.
	 */
	private int width;
	private int height;
	private IconKind kind;
	/**
	 * One-element array so the letter can be handed to new String(char[],int,int) when the glyph
	 * vector is built; a space means no label.
	 */
	private char[] label = new char[1];
	private Color color;
	private EnumSet flags;
	/**
	 * Last global scale seen in paintIcon; when it changes, images that already exist are redrawn.
	 */
	private double scale = ColorUtils.getScale();


	/**
	 * Takes height before width, as create does, but passes them to setup as width then height.
	 * The flag set is cloned, so later changes the caller makes to its set do not alter this icon.
	 */
	private IconFactory(int height, int width, char label, IconKind kind, Color color,
		EnumSet flags)
		{
		this.kind = kind;
		this.color = color;
		this.flags = flags.clone();
		this.label[0] = label;
		setup(width,height);
		}


	/**
	 * Plain factory that forwards every argument unchanged to the constructor, height first.
	 */
	public static IconFactory create(int height, int width, char label, IconKind kind,
		Color color, EnumSet flags)
		{
		return new IconFactory(height,width,label,kind,color,flags);
		}



	/**
	 * Builds an icon with no flags; fileType only matters for FILE.
	 */
	public static IconFactory forKind(IconKind kind, int size, int fileType)
		{
		return forKindWithFlags(kind,size,fileType,noFlags);
		}


	/**
	 * Picks the fill color by kind. For FILE only, both color and label letter come from KeyCodes
	 * using fileType. Kinds not listed keep white and a blank label, and the result is square with
	 * side size.
	 */
	public static IconFactory forKindWithFlags(IconKind kind, int size, int fileType,
		EnumSet flags)
		{
		char label = ' ';

		Color color = Color.WHITE;

		if(kind == IconKind.FOLDER)
			color = folderColor;
		else if(kind == IconKind.DRIVE)
			color = neutralColor;
		else if(kind == IconKind.FLOPPY)
			color = floppyColor;
		else if(kind == IconKind.COMPUTER)
			color = neutralColor;
		else if(kind == IconKind.FILE)
			{
			color = KeyCodes.getColor(fileType);
			label = KeyCodes.getDelimiter(fileType);
			}
		else if(kind == IconKind.PROJECT)
			color = projectColor;
		else if(kind == IconKind.ACTIVE_PROJECT)
			color = projectColor;
		else if(kind == IconKind.UML)
			color = umlColor;
		else if(kind == IconKind.CANVAS)
			color = Color.WHITE;

		return new IconFactory(size,size,label,kind,color,flags);
		}


	/**
	 * Square icon of the given kind with a caller-chosen color, no label and no flags.
	 */
	public static IconFactory forKindColored(IconKind kind, int size, Color color)
		{
		return create(size,size,' ',kind,color,noFlags);
		}


	public static IconFactory forKindColoredWithFlags(IconKind kind, int size, Color color,
		EnumSet flags)
		{
		return create(size,size,' ',kind,color,flags);
		}


	/**
	 * Classifies a file in a fixed order. The floppy, computer and drive checks run first and
	 * return flag-free icons, so hidden state only affects the later cases. Directories and
	 * parentless files become folders; otherwise the index entry for the name in its parent
	 * directory decides the file type in forFileWithListFlags.
	 */
	public static IconFactory forFile(File file, int size)
		{
		boolean isFloppy = FileSystemHelper.isFloppyDrive(file);
		if(isFloppy)
			return forKind(IconKind.FLOPPY,size,0);

		boolean isComputer = FileSystemHelper.isComputer(file);
		if(isComputer)
			return forKind(IconKind.COMPUTER,size,0);

		boolean isDrive = FileSystemHelper.isDrive(file);
		if(isDrive)
			return forKind(IconKind.DRIVE,size,0);

		// Cloned so that adding BLENDED leaves the shared empty set untouched.
		EnumSet flags = noFlags.clone();
		// If isHidden throws either of the two index exceptions, the exception is swallowed and
		// the icon is simply not blended.
		try
			{
			boolean isHidden = file.isHidden();
			if(isHidden)
				flags.add(IconFlag.BLENDED);
			}
		catch(ArrayIndexOutOfBoundsException e)
			{
			// ignore
			}
		catch(StringIndexOutOfBoundsException e)
			{
			// ignore
			}

		boolean isDirectory = FileCheck.isRealDirectory(file);
		if(isDirectory)
			return forKindWithFlags(IconKind.FOLDER,size,0,flags);

		// A file with no parent is a root and is drawn as a folder.
		File parent = file.getParentFile();
		if(parent == null)
			return forKindWithFlags(IconKind.FOLDER,size,0,flags);

		List list = IndexedFileStore.lookupList(parent.getAbsolutePath(),file.getName());
		return forFileWithListFlags(file,list,size,flags);
		}


	/**
	 * Same as forFileWithListFlags with no flags.
	 */
	public static IconFactory forFileWithList(File file, List stringList, int size)
		{
		return forFileWithListFlags(file,stringList,size,noFlags);
		}


	/**
	 * Directories, project files and names ending with the backup suffix get their own kinds
	 * before the list is consulted. The list must hold Integer file types: a null or empty list
	 * gives type 7, exactly one entry gives that entry's value, and more than one gives type 8.
	 * forKindWithFlags then maps the type to a color and a letter.
	 */
	public static IconFactory forFileWithListFlags(File file, List stringList, int size,
		EnumSet flags)
		{
		boolean isDirectory = FileCheck.isRealDirectory(file);
		if(isDirectory)
			return forKindWithFlags(IconKind.FOLDER,size,0,flags);

		boolean isProject = Project.isProjectFile(file);
		if(isProject)
			return forKindWithFlags(IconKind.PROJECT,size,0,flags);

		String name = file.getName();
		if(name.endsWith(FileListUtil.getBackupSuffix()))
			return forKindWithFlags(IconKind.CANVAS,size,0,flags);

		int fileType = 7;
		if(stringList != null && stringList.size() == 1)
			fileType = ((Integer)stringList.get(0)).intValue();
		else if(stringList != null && stringList.size() > 1)
			fileType = 8;

		return forKindWithFlags(IconKind.FILE,size,fileType,flags);
		}


	public int getIconHeight()
		{
		return this.height;
		}


	public int getIconWidth()
		{
		return this.width;
		}


	/**
	 * Sets the logical size and invalidates only those cached images whose device size actually
	 * changes.
	 */
	public void setup(int width, int height)
		{
		applySize(width,height,false);
		}


	/**
	 * Recomputes each entry's device size as its scale times the new logical size. With
	 * forceRedraw every image is dropped; otherwise an image is dropped only when its pixel size
	 * changes. For example, at scale 2 a change from 16 to 20 turns 32 into 40 and drops the
	 * image, while setting 16 again keeps it. A dropped image is rebuilt on the next paintIcon.
	 */
	private void applySize(int width, int height, boolean forceRedraw)
		{
		this.width = width; // new width
		this.height = height; // new height

		Iterator i = this.cache.values().iterator();
		while(i.hasNext())
			{
			IconCacheEntry icon = (IconCacheEntry)i.next();
			if(forceRedraw)
				{
				IconCacheEntry.setImage(icon,null);
				IconCacheEntry.setWidth(icon,IconCacheEntry.getScale(icon) * this.width);
				IconCacheEntry.setHeight(icon,IconCacheEntry.getScale(icon) * this.height);
				}
			else
				{
				// Sizes before the update, compared below to decide whether the image is stale.
				int widthBefore = IconCacheEntry.getWidth(icon);
				int heightBefore = IconCacheEntry.getHeight(icon);
				int hiDefScale = IconCacheEntry.getScale(icon);

				// width and height are scaled for the device
				IconCacheEntry.setWidth(icon,hiDefScale * this.width);
				IconCacheEntry.setHeight(icon,hiDefScale * this.height);
				boolean sizeChanged = (IconCacheEntry.getWidth(icon) != widthBefore)
					|| (IconCacheEntry.getHeight(icon) != heightBefore);
				if(sizeChanged)
					IconCacheEntry.setImage(icon,null);
				}
			}
		}


	/**
	 * Sets size and color together; images are discarded when the color differs or the device size
	 * changes. The comparison calls equals on the current color, so that color must not be null.
	 */
	public void recolor(int width, int height, Color color)
		{
		boolean forceRedraw = (this.color.equals(color) == false);

		this.color = color;
		applySize(width,height,forceRedraw);
		}



	/**
	 * Keeps the current size and forces a redraw when either the color or the letter differs.
	 */
	public void setColorAndLabel(Color color, char label)
		{
		boolean forceRedraw = (this.color.equals(color) == false) || (this.label[0] != label);

		this.color = color; // new color
		this.label[0] = label; // new label
		applySize(this.width,this.height,forceRedraw);
		}


	/**
	 * Draws nothing for a zero or negative logical size. The graphics must be a Graphics2D, since
	 * it is cast both for the device configuration and for the composite.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y)
		{
		if(this.width <= 0 || this.height <= 0)
			return;

		GraphicsConfiguration config = ((Graphics2D)g).getDeviceConfiguration();
		// First use on a device creates an entry with that device's scale and no image; on a
		// device with scale 2, a 16x16 icon gets a 32x32 entry.
		IconCacheEntry icon = (IconCacheEntry)this.cache.get(config);
		if(icon == null)
			{
			// We start with our simple value
			icon = new IconCacheEntry();
			// Then we tweak it for the current device
			IconCacheEntry.setScale(icon, AwtSwingUtils.getScaleX(config));
			IconCacheEntry.setWidth(icon, this.width * IconCacheEntry.getScale(icon));
			IconCacheEntry.setHeight(icon, this.height * IconCacheEntry.getScale(icon));
			IconCacheEntry.setImage(icon, null);
			this.cache.put(config, icon);
			}

		// A change in the global scale since the last paint redraws an image that is already
		// present; a missing image is built below anyway.
		boolean invalidForceRedraw = false;
		double floGlobalScale = ColorUtils.getScale();
		if(Double.compare(this.scale, floGlobalScale) != 0)
			{
			invalidForceRedraw = true;
			this.scale = floGlobalScale;
			}

		// The shared image map is locked while it is read and filled.
		if(IconCacheEntry.getImage(icon) == null)
			{
			synchronized(IconCacheEntry.getCache())
				{
				// Icons with the same kind, letter, color, flags and device size build the same
				// key, so an image already drawn by another instance can be reused instead of
				// rendered again.
				Image image = null;

				// When we have already drawn an identical icon, its image is reused.
				StyleKey key = new StyleKey(this.kind,this.label[0],this.color,this.flags,
					IconCacheEntry.getWidth(icon),
					IconCacheEntry.getHeight(icon));
				// The soft reference may have been cleared by the garbage collector, in which case
				// get returns null and the image is drawn anew.
				SoftReference soft = (SoftReference)IconCacheEntry.getCache().get(key);
				if(soft != null)
					image = (Image)soft.get();
				if(image != null)
					{
					IconCacheEntry.setImage(icon,image);
					}
				else
					{
					// We create a translucent image compatible with the current display.
					IconCacheEntry.setImage(
						icon, config.createCompatibleImage(
							IconCacheEntry.getWidth(icon),
							IconCacheEntry.getHeight(icon),
							Transparency.TRANSLUCENT));

					// Draws into the new translucent image, which is then stored behind a soft
					// reference under the key, so memory pressure can reclaim it.
					renderImage(icon);

					IconCacheEntry.getCache().put(key, new SoftReference(IconCacheEntry.getImage(icon)));
					}
				}
			}
		else if(invalidForceRedraw)
			{
			// Redraws into the existing image in place.
			renderImage(icon);
			}
       
		Composite composite = null;
		
		// BLENDED icons swap in the 50 percent composite; the previous composite is restored after
		// drawing.
		boolean applyBlend = this.flags.contains(IconFlag.BLENDED);
		Graphics2D g2 = (Graphics2D)g;
		if(applyBlend)
			{
			composite = g2.getComposite();
			g2.setComposite(blendComposite);
			}

		// Maps the whole device-sized image onto the width by height logical rectangle at x,y.
		g.drawImage(
			IconCacheEntry.getImage(icon),x,y,x+this.width,y+this.height,
			0,0,IconCacheEntry.getWidth(icon),IconCacheEntry.getHeight(icon),null);

		if(composite != null)
			g2.setComposite(composite);
		}


	// Just basic drawing operations here, no scaling involved.

	private void renderImage(IconCacheEntry icon)
		{
		// Draws at the image origin in device pixels. After setting quality and antialiasing
		// hints, the kind selects one draw method; only the file-like kinds return label
		// rectangles, which then place the letter. Badges follow for primitives, objects and
		// methods, and the graphics is disposed at the end.
		int x = 0; // picture start fix
		int y = 0; // picture start fix

		Graphics2D g = (Graphics2D)IconCacheEntry.getImage(icon).getGraphics();
		g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHint(
			RenderingHints.KEY_STROKE_CONTROL,RenderingHints.VALUE_STROKE_PURE);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

		Color backColor = new Color(0,0,0,0);
		g.setColor(backColor);
		g.fillRect(0,0,IconCacheEntry.getWidth(icon),IconCacheEntry.getHeight(icon));        
		// Draw methods that do not set their own paint fill with this current color.
		g.setColor(this.color);

		// Stays null unless drawFile runs, and the label layout below switches on that.
		Rectangle[] labels = null;

		if(this.kind == IconKind.FOLDER)
			{
			drawFolder(icon,g,x,y);
			}
		else if(this.kind == IconKind.DRIVE)
			{
			drawDrive(icon,g,x,y);
			}
		else if(this.kind == IconKind.FLOPPY)
			{
			drawFloppy(icon,g,x,y);
			}
		else if(this.kind == IconKind.COMPUTER)
			{
			drawComputer(icon,g,x,y);
			}
		else if(this.kind == IconKind.THREAD_GROUP
			|| this.kind == IconKind.OBJECT)
			{
			drawBox(icon,g,x,y);
			}
		else if(this.kind == IconKind.METHOD)
			{
			drawMethod(icon,g,x,y);
			}
		else if(this.kind == IconKind.PRIMITIVE)
			{
			drawPrimitive(icon,g,x,y);
			}
		else if(this.kind == IconKind.THREAD)
			{
			drawThread(icon,g,x,y);
			}
		else if(this.kind == IconKind.FILE  ||
			this.kind == IconKind.PROJECT   ||
			this.kind == IconKind.ACTIVE_PROJECT   ||
			this.kind == IconKind.CANVAS)
			{
			labels = drawFile(icon,g,x,y);
			}
		else if(this.kind == IconKind.UML)
			{
			drawUml(icon,g,x,y);
			}
		else if(this.kind == IconKind.TAB_PANE_NORMAL ||
			this.kind == IconKind.TAB_PANE_FULL_HEIGHT ||
			this.kind == IconKind.SHORT_MESSAGES ||
			this.kind == IconKind.VERBOSE_MESSAGES ||
			this.kind == IconKind.OPEN_MAX ||
			this.kind == IconKind.NOT_ALWAYS_ON_TOP ||
			this.kind == IconKind.ESCAPE ||
			this.kind == IconKind.ENTER ||
			this.kind == IconKind.ALWAYS_ON_TOP ||
			this.kind == IconKind.HIDE_SUBVIEWER ||
			this.kind == IconKind.SHOW_SUBVIEWER ||
			this.kind == IconKind.HIDE_SUBVIEWER_ACTIVE ||
			this.kind == IconKind.SHOW_SUBVIEWER_ACTIVE ||
			this.kind == IconKind.LAYOUT_SINGLE ||
			this.kind == IconKind.LAYOUT_2COL ||
			this.kind == IconKind.LAYOUT_3COL ||
			this.kind == IconKind.LAYOUT_2ROW ||
			this.kind == IconKind.LAYOUT_2X2GRID)
			{
			drawPanel(icon,g,x,y);
			}
		else if(this.kind == IconKind.DONT_OPEN_MAX)
			{
			drawDontOpenMax(icon,g,x,y);
			}
		else if(this.kind == IconKind.MINIMIZE ||
			this.kind == IconKind.RESTORE ||
			this.kind == IconKind.CLOSE)
			{
			drawWindowButton(icon,g,x,y);
			}

		// Tiny check blocks for some types
		if(this.kind == IconKind.PRIMITIVE ||
			this.kind == IconKind.OBJECT ||
			this.kind == IconKind.METHOD)
			{
			if(this.flags.contains(IconFlag.MASKED)
				|| this.flags.contains(IconFlag.INACCESSIBLE))
				drawMaskedBadge(icon,g,x,y);
			if(this.flags.contains(IconFlag.MODIFICATION_WATCHED)
				|| this.flags.contains(IconFlag.ACCESS_WATCHED))
				drawWatchBadge(icon,g,x,y);
			}
    
		// Letter label if it is there
		if(this.label[0] != ' ')
			{
			int regularFontSize;

			// With no label rectangles and a 16 pixel high image, the font size is (int)(16*0.65)
			// = 10.
			if(labels != null)
				{
				// Font size from the label box

				regularFontSize = (int)(labels[0].height * 0.7);
				}
			else
				{
				// Font size from the icon height

				regularFontSize = (int)(IconCacheEntry.getHeight(icon)*0.65);
				}
        
			int fontSize = regularFontSize;

			g.setFont(new Font(IconFactory.fontFamily,Font.BOLD,(int)(fontSize)));

			// The glyph's pixel bounds at the origin give its real ink extent, so the ink is
			// centered rather than the font box.
			GlyphVector gv = g.getFont().createGlyphVector(
				g.getFontRenderContext(), new String(this.label,0,1));
			Rectangle visPixelBounds = gv.getPixelBounds(g.getFontRenderContext(),0,0);

			// Half the space left after the glyph height and a margin of 3, which caps the bottom
			// gap used below. With height 16 and glyph height 8 it is (16-3-8+1)/2 = 3.
			int hax = (IconCacheEntry.getHeight(icon) - 3 // availble height
				- (int)visPixelBounds.getHeight()+1) / 2; // space above and below

			int labelY = 0;
			// Inside a label box the letter sits 60 percent of the spare height down; subtracting
			// minY turns the ink top into a baseline position.
			if(labels != null)
				{
				// Shift the label so it's not glued to the bottom.

				labelY = labels[0].y + (int)((labels[0].height-visPixelBounds.getHeight())*0.6
					- visPixelBounds.getMinY() + 0.5);
				}
			else
				{
				// Otherwise the ink bottom sits above the image bottom by the smaller of
				// (height+3)/6 and hax, plus one pixel. For height 16, maxY 0 and hax 3 this gives
				// 16-0-3-1 = 12.
				labelY = y+IconCacheEntry.getHeight(icon)-(int)visPixelBounds.getMaxY()-
					Math.min((IconCacheEntry.getHeight(icon)+3)/6,hax) - 1;
				}

			int labelX = 0;
			if(labels != null)
				{
				// Shift the label so it's not glued to the right.

				labelX = labels[1].x + (int)((labels[1].width-visPixelBounds.getWidth())*0.6
					- visPixelBounds.getMinX()+0.5);
				}
			else
				{
				// Centers the ink horizontally; subtracting minX converts from the ink edge to the
				// glyph origin.
				labelX = x + (int)((IconCacheEntry.getWidth(icon)-visPixelBounds.getWidth())/2
					- visPixelBounds.getMinX()-0.5);
				}

			g.setColor(Color.black);
			g.drawGlyphVector(gv,labelX,labelY);
			}

		// The graphics came from getGraphics on the image and is released here.
		g.dispose();
		}


	private void drawFolder(IconCacheEntry icon, Graphics2D g, int x, int y)
		{
		// Square side is five sixths of the width, rounded, but never taller than the image. For
		// 16x16 it is (80+3)/6 = 13, centered with offset (16-13)/2 = 1 on both axes.
		int side = Math.min((IconCacheEntry.getWidth(icon) * 5 + 3) / 6, IconCacheEntry.getHeight(icon));

		int fillStyle = squareSize(icon);
		int offx = x + (IconCacheEntry.getWidth(icon) - side) / 2;
		int offy = y + (IconCacheEntry.getHeight(icon) - side) / 2;

		// Gradient paint built from the icon color over the folder square, passed to Drawing for
		// the folder body.
		Paint textBackground = ColorUtils.createShadow(this.color,offx,offy,side,side);
		Drawing.drawFolder(g,offx,offy,side,fillStyle,textBackground,null,false,true);
		}


	private void drawDrive(IconCacheEntry icon, Graphics2D g, int x, int y)
		{
		int fillStyle = squareSize(icon);

		int lineWidth = Drawing.getLineWidth(fillStyle);
		float lw2 = lineWidth / 2.0F;

		// Worked for 16x16: padX 3, sw 13, padX2 1, weird 14; padY 3, sh 13, hh 7, padY2 1, dh 3.
		// hw 7 and hhh 4 give an ellipse of 14 by 8, less the line width.
		int padX = Math.max(2,IconCacheEntry.getWidth(icon) / 5);
		int sw = IconCacheEntry.getWidth(icon) - padX;
		int padX2 = (IconCacheEntry.getWidth(icon) - sw) / 2;

		int weird = IconCacheEntry.getWidth(icon) - padX2 - padX2;
		int padY = Math.max(2,IconCacheEntry.getHeight(icon) / 5);
		int sh = IconCacheEntry.getHeight(icon) - padY;
		int hh = (sh + 1) / 2;	
		int padY2 = (IconCacheEntry.getHeight(icon) - sh) / 2;
		int dh = (sh - hh) / 2;	           // space between ellipses

		int hw = (weird + 1) / 2;
		int hhh = (hh + 1) / 2;

		// The ellipse is inset by half the line width so its stroke stays inside the hw*2 by hhh*2
		// box.
		Shape s = new Ellipse2D.Double(
			lw2,		// inset
			lw2,		// inset
			hw * 2 - lineWidth,	// width
			hhh * 2 - lineWidth);	// height

		g.setStroke(new BasicStroke(lineWidth,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_ROUND));

		// Transform saved so that the per-ellipse translations can be undone at the end.
		AffineTransform vanilla = g.getTransform();

		// Starts at the lowest ellipse; in the 16x16 case the origin moves to (1, 7).
		g.translate(x + padX2, y + padY2 + sh - hh);

		// Each pass moves up by dh, so each later ellipse is painted over the upper part of the
		// one before.
		for(int p = 0; p < 3; p++)
			{
			// Ellipse
			Paint textBackground = ColorUtils.createShadow(this.color,0,0,weird,sh);
			g.setPaint(textBackground);
			g.fill(s);

			g.setColor(Color.black);
			g.draw(s);
			g.translate(0,-dh);
			}

		g.setTransform(vanilla);
		}


	private void drawFloppy(IconCacheEntry icon, Graphics2D g, int x, int y)
		{
		// Same centered square as drawFolder; Drawing.drawFloppy receives gray plus fixed dark and
		// light shades.
		int side = Math.min((IconCacheEntry.getWidth(icon) * 5 + 3) / 6, IconCacheEntry.getHeight(icon));

		int fillStyle = squareSize(icon);
		int offx = x + (IconCacheEntry.getWidth(icon) - side) / 2;
		int offy = y + (IconCacheEntry.getHeight(icon) - side) / 2;

		Color dark = new Color(0x2B,0x2B,0x2B);
		Color light = new Color(0xE2,0xE2,0xE2);
		Drawing.drawFloppy(g,offx,offy,side,fillStyle,Color.GRAY,dark,light);
		}



	private void drawComputer(IconCacheEntry icon, Graphics2D g, int x, int y)
		{
		int fillStyle = squareSize(icon);

		int lineWidth = Drawing.getLineWidth(fillStyle);
		float lw2 = lineWidth / 2.0F;

		// The pad is computed, then halved per side so the shape is centered. For width 16 the
		// first pad is 3 and sw 13, then the per-side pad becomes 1 and sw 14; the same happens
		// vertically.
		int padX = Math.max(2,IconCacheEntry.getWidth(icon) / 5);
		int sw = IconCacheEntry.getWidth(icon) - padX;
		padX = (IconCacheEntry.getWidth(icon) - sw) / 2;
		sw = IconCacheEntry.getWidth(icon) - padX - padX;
		int padY = Math.max(2,IconCacheEntry.getHeight(icon) / 5);
		int sh = IconCacheEntry.getHeight(icon) - padY;
		padY = (IconCacheEntry.getHeight(icon) - sh) / 2;
		sh = IconCacheEntry.getHeight(icon) - padY - padY;

		// The lower third forms the base: for sh 14, hd is 5 and the shoulder width bw is (14+3)/6
		// = 2.
		int hd = (sh + 1) / 3;			// depth
		int bw = (sw + 3) / 6;					// shoulder width

		Shape s;
		// Base
		s = new Rectangle2D.Float(
			x + padX + lw2,			// inset
			y + padY + (sh - hd) + lw2,	// inset
			sw - lineWidth,		// width
			hd - lineWidth);	// height
		// Base and monitor body are filled in the current color before their outlines are drawn in
		// black.
		g.fill(s);

		g.fillRect(
			x + padX + bw,		// inset
			y + padY,			// inset
			sw - bw - bw,			// width
			sh - hd);			// height

		g.setColor(Color.black);
		g.setStroke(new BasicStroke(lineWidth,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_ROUND));
		g.draw(s);

		s = new Rectangle2D.Float(
			x + padX + bw + lw2,		// inset
			y + padY + lw2,		// inset
			sw - bw - bw - lineWidth,	// width
			sh - hd - lineWidth);	// height

		// Tenth-size margins for the screen inside the monitor and for the button inside the base.
		int hsw = (sw + 9) / 10;
		int hhd = (sh + 9) / 10;

		// The button appears only on larger icons: a 24 high image gives sh 20 and hd 7, while 16
		// gives hd 5 and no button.
		if(hd > 6)
			{
			int buttonw = ((sw + 2) * 3) / 7;	// button width
			int buttonh = ((hd + 2) * 2) / 5;	// button height
			g.draw(new Rectangle2D.Float(
				x + padX + sw - buttonw - hsw - hsw + lw2,	// inset
				y + padY + (sh - hd) + hhd + lw2,			// inset
				buttonw - lineWidth,	// width
				buttonh - lineWidth));	// height
			}

		g.draw(s);

		// Screen
		g.draw(new Rectangle2D.Float(
			x + padX + bw + hsw + lw2,			// inset
			y + padY + hhd + lw2,		// inset
			sw - bw - bw - hsw - hsw - lineWidth,	// width
			sh - hd - hhd - hhd - lineWidth)	// height
			);	

		// Fill in screen
		g.fillRect(
			x + padX + bw + hsw,		// inset
			y + padY + hhd,		// inset
			sw - bw - bw - hsw - hsw,	// width
			sh - hd - hhd - hhd	// height
			);
		}



	private void drawBox(IconCacheEntry icon, Graphics2D g, int x, int y)
		{
		int fillStyle = squareSize(icon);
		int lineWidth = Drawing.getLineWidth(fillStyle);
		float lw2 = lineWidth / 2.0F;

		// Same centering as drawComputer: the first pad is halved per side, so a 16x16 box spans
		// 14x14 starting at (1,1).
		int padX = Math.max(2,IconCacheEntry.getWidth(icon) / 5);
		int sw = IconCacheEntry.getWidth(icon) - padX;
		padX = (IconCacheEntry.getWidth(icon) - sw) / 2;
		sw = IconCacheEntry.getWidth(icon) - padX - padX;
		int padY = Math.max(2,IconCacheEntry.getHeight(icon) / 5);
		int sh = IconCacheEntry.getHeight(icon) - padY;
		padY = (IconCacheEntry.getHeight(icon) - sh) / 2;
		sh = IconCacheEntry.getHeight(icon) - padY - padY;

		// The shadow paint spans the box, and the rectangle is inset by half the line width so the
		// black stroke stays inside it.
		Paint textBackground = ColorUtils.createShadow(this.color,x+padX,y+padY,sw,sh);
		g.setPaint(textBackground);
		Shape s = new Rectangle2D.Float(
			x + padX + lw2,	// inset
			y + padY + lw2,	// inset
			sw - lineWidth,		// width
			sh - lineWidth);	// height
		g.fill(s);

		g.setStroke(new BasicStroke(lineWidth,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_ROUND));
		g.setColor(Color.black);
		g.draw(s);
		}


	private void drawMethod(IconCacheEntry icon, Graphics2D g, int x, int y)
		{
		int fillStyle = squareSize(icon);
		int lineWidth = Drawing.getLineWidth(fillStyle);
		float lw2 = lineWidth / 2.0F;

		int padX = Math.max(2,IconCacheEntry.getWidth(icon) / 5);
		int sw = IconCacheEntry.getWidth(icon) - padX;
		padX = (IconCacheEntry.getWidth(icon) - sw) / 2;
		sw = IconCacheEntry.getWidth(icon) - padX - padX;
		int padY = Math.max(2,IconCacheEntry.getHeight(icon) / 5);
		int sh = IconCacheEntry.getHeight(icon) - padY;
		padY = (IconCacheEntry.getHeight(icon) - sh) / 2;
		sh = IconCacheEntry.getHeight(icon) - padY - padY;

		// The top third is a separate header, 5 pixels for sh 14. Overridden methods fill it in
		// overriddenColor, and the lower part gets the shadow fill. Outlines go around both the
		// lower part and the whole box.
		int sh2 = (sh + 1) / 3;

		if(this.flags.contains(IconFlag.OVERRIDDEN))
			{
			g.setColor(overriddenColor);
			g.fillRect(x + padX,y + padY,sw,sh2);
			}

		Paint textBackground = ColorUtils.createShadow(
			this.color,x + padX,y + padY + sh2,sw,sh - sh2);
		g.setPaint(textBackground);
		Shape s = new Rectangle2D.Float(
			x + padX + lw2,			// inset
			y + padY + sh2 + lw2,		// inset
			sw - lineWidth,		// width
			sh - sh2 - lineWidth);	// height
		g.fill(s);

		g.setStroke(new BasicStroke(lineWidth,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_ROUND));
		g.setColor(Color.black);
		g.draw(s);

		g.draw(new Rectangle2D.Float(
			x + padX + lw2,		// inset
			y + padY + lw2,		// inset
			sw - lineWidth,		// width
			sh - lineWidth));	// height
		}



	private void drawPrimitive(IconCacheEntry icon, Graphics2D g, int x, int y)
		{
		int fillStyle = squareSize(icon);

		int lineWidth = Drawing.getLineWidth(fillStyle);
		float lw2 = lineWidth / 2.0F;

		int padX = Math.max(2,IconCacheEntry.getWidth(icon) / 5);
		int sw = IconCacheEntry.getWidth(icon) - padX;
		padX = (IconCacheEntry.getWidth(icon) - sw) / 2;
		sw = IconCacheEntry.getWidth(icon) - padX - padX;
		int padY = Math.max(2,IconCacheEntry.getHeight(icon) / 5);
		int sh = IconCacheEntry.getHeight(icon) - padY;
		padY = (IconCacheEntry.getHeight(icon) - sh) / 2;
		sh = IconCacheEntry.getHeight(icon) - padY - padY;

		// Right triangle with corners top-left, bottom-left and bottom-right; point 3 repeats the
		// top-left corner to close the outline.
		polyX[0] = polyX[1] = polyX[3] = x + padX + lw2;
		polyX[2] = x + padX + sw - lw2;
		polyY[0] = polyY[3] = y + padY + lw2;
		polyY[1] = polyY[2] = y + padY + sh - lw2;

		Paint textBackground = ColorUtils.createShadow(this.color,x + padX,y + padY,sw,sh);
		g.setPaint(textBackground);

		// Filled from three points first; the closing segment is added only before stroking.
		GeneralPath shape = new GeneralPath();
		shape.moveTo(polyX[0],polyY[0]);
		for(int p = 1; p < 3; p++)
			shape.lineTo(polyX[p],polyY[p]);
		g.fill(shape);

		g.setColor(Color.black);
		shape.lineTo(polyX[3],polyY[3]);

		g.setStroke(new BasicStroke(lineWidth,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_ROUND));
		g.draw(shape);
		}



	private void drawThread(IconCacheEntry icon, Graphics2D g, int x, int y)
		{
		// Same centered square as drawFolder, drawn by Drawing.drawSpool with the shadow paint.
		int side = Math.min((IconCacheEntry.getWidth(icon) * 5 + 3) / 6, IconCacheEntry.getHeight(icon));

		int fillStyle = squareSize(icon);
		int offx = x + (IconCacheEntry.getWidth(icon) - side) / 2;
		int offy = y + (IconCacheEntry.getHeight(icon) - side) / 2;

		Paint textBackground = ColorUtils.createShadow(this.color,offx,offy,side,side);
		Drawing.drawSpool(g,offx,offy,side,side,fillStyle,textBackground);
		}


	/**
	* Returns the rectangles where the label should be drawn.
	*/

	private Rectangle[] drawFile(IconCacheEntry icon, Graphics2D g, int x, int y)
		{
		// Page side is one less than the smaller image dimension, and the page is shifted one
		// pixel right and down from center.
		int side = Math.min(IconCacheEntry.getWidth(icon),IconCacheEntry.getHeight(icon)) - 1;

		int fillStyle = squareSize(icon);
		int offx = x + 1 + (IconCacheEntry.getWidth(icon) - side) / 2;
		int offy = y + 1 + (IconCacheEntry.getHeight(icon) - side) / 2;

		// The shadow spans the page width that Drawing reports for this side, centered
		// horizontally over the full height.
		int folderWidth = Drawing.getPageWidth(side);
		int offx2 = (IconCacheEntry.getWidth(icon) - folderWidth) / 2;

		Paint textBackground = ColorUtils.createShadow(
			this.color,x + offx2,y,folderWidth,IconCacheEntry.getHeight(icon));
		// Only labels[0] and labels[1] are used here. The first sizes the font and places the
		// letter vertically; the second gives the horizontal placement and the area for the
		// project and canvas marks.
		Rectangle[] labels = Drawing.drawPage(
			g,offx,offy,side,fillStyle,textBackground,true,0);

		int lineWidth = Drawing.getLineWidth(fillStyle);
		float lw2 = lineWidth / 2.0F;

		if(this.kind == IconKind.ACTIVE_PROJECT)
			{
			// Active project mark, a centered square in labels[1]. For width 8, rw2 is 2 and rw4
			// is 4, so a 4x4 square sits 2 from the left and 2 above the bottom.
			int rw2 = (labels[1].width + 1) / 4;
			int rw4 = labels[1].width - rw2 - rw2;
			g.fillRect(
				labels[1].x + rw2,labels[1].y + labels[1].height - rw2 - rw4,rw4,rw4);
			}
		else if(this.kind == IconKind.CANVAS)
			{
			// Canvas mark, a red triangle whose tip points right. It is three fifths of the box
			// wide and reaches two thirds of that width above and below center; for width 8, trix
			// is 5, triy 3 and xOffset 2.
			int trix = ((2 + labels[1].width * 3) / 5);
			int triy = trix * 2 / 3;

			int xOffset = ((labels[1].width - trix) * 3 + 2) / 5;

			polyX[0] = polyX[2] =polyX[3] = labels[1].x + xOffset + lw2;
			polyX[1] = polyX[0]+trix-lineWidth;

			// Half a pixel is removed for odd line widths so the stroke lands on whole pixels.
			float centerY = labels[1].y + labels[1].height / 2 - (lineWidth & 1) / 2.0F;

			polyY[0] = polyY[3] = centerY + triy - lw2;
			polyY[1] = centerY;
			polyY[2] = centerY - triy + lw2;

			Paint redPaint = ColorUtils.createShadow(redColor,(int)polyX[0],(int)polyY[2],trix,triy*2);
			g.setPaint(redPaint);

			GeneralPath shape = new GeneralPath();
			shape.moveTo(polyX[0],polyY[0]);
			for(int p = 1; p < 3; p++)
				shape.lineTo(polyX[p],polyY[p]);
			g.fill(shape);

			shape.lineTo(polyX[3],polyY[3]);
			g.setColor(Color.black);
			g.draw(shape);
			}

		// Returned to renderImage, which uses the rectangles to place the letter.
		return labels;
		}


	private void drawUml(IconCacheEntry icon, Graphics2D g, int x, int y)
		{
		Color borderColor = new Color(0x5A,0xFF,0x5A);
		// Drawing receives a one-pixel inset at the top and left and a fixed green border.
		Drawing.drawUML(
			g,x + 1,y + 1,IconCacheEntry.getWidth(icon) - 1,
			IconCacheEntry.getHeight(icon) - 1,squareSize(icon),borderColor);
		}


	private void drawPanel(IconCacheEntry icon, Graphics2D g, int x, int y)
		{
		// Draws a framed panel over the whole image in the current color, then adds the kind's
		// dividers, message lines, title bars, arrows or triangles. The active subviewer kinds
		// switch the fill to activeSubviewerColor.
		int fillStyle = squareSize(icon);
		int lineWidth = Drawing.getLineWidth(fillStyle);
		float lw2 = lineWidth / 2.0F;

		if(this.kind == IconKind.HIDE_SUBVIEWER_ACTIVE
			|| this.kind == IconKind.SHOW_SUBVIEWER_ACTIVE)
			{
			g.setColor(activeSubviewerColor);
			}

		g.setStroke(new BasicStroke(lineWidth,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_ROUND));
		Rectangle2D.Float s = new Rectangle2D.Float(
			x + lw2,		// inset
			y + lw2,		// inset
			IconCacheEntry.getWidth(icon) - lineWidth,	// width
			IconCacheEntry.getHeight(icon) - lineWidth);	// height
		g.fill(s);

		g.setColor(Color.black);
		g.draw(s);

		// Thirds and centers of the image, used for the tab and layout dividers.
		int s2 = IconCacheEntry.getWidth(icon) / 3;
		int s3 = IconCacheEntry.getHeight(icon) / 3;

		int cx = IconCacheEntry.getWidth(icon) / 2;
		int cy = IconCacheEntry.getHeight(icon) / 2;

		if(this.kind == IconKind.TAB_PANE_NORMAL)
			{
			// Normal tab pane: a vertical divider a third in from the left, ending at a horizontal
			// divider a third up from the bottom.
			g.draw(new Line2D.Float(
				x + lw2 + s2,			// x1
				y + lw2,			// y1
				x + lw2 + s2,			// x2
				y + IconCacheEntry.getHeight(icon) - s3 - lw2));		// y2
			g.draw(new Line2D.Float(
				x + lw2,			// x1
				y + IconCacheEntry.getHeight(icon) - s3 - lw2,		// y1
				x + IconCacheEntry.getWidth(icon) - lw2,			// x2
				y + IconCacheEntry.getHeight(icon) - s3 - lw2));		// y2
			}
		else if(this.kind == IconKind.TAB_PANE_FULL_HEIGHT)
			{
			g.draw(new Line2D.Float(
				x + lw2 + s2,			// x1
				y + lw2,			// y1
				x + lw2 + s2,			// x2
				y + IconCacheEntry.getHeight(icon) - lw2));		// y2
			g.draw(new Line2D.Float(
				x + lw2 + s2,			// x1
				y + IconCacheEntry.getHeight(icon) - s3 - lw2,		// y1
				x + IconCacheEntry.getWidth(icon) - lw2,			// x2
				y + IconCacheEntry.getHeight(icon) - s2 - lw2));		// y2
			}
		else if(this.kind == IconKind.LAYOUT_2COL
			|| this.kind == IconKind.LAYOUT_2ROW
			|| this.kind == IconKind.LAYOUT_2X2GRID)
			{
			// Two-column and grid kinds get a vertical center line and two-row and grid kinds a
			// horizontal one, so the grid gets both.
			if(this.kind != IconKind.LAYOUT_2ROW)
				// Not layout_2row
				g.draw(new Line2D.Float(
					x + cx + lw2,			// x1
					y + lw2,			// y1
					x + cx + lw2,			// x2
					y + IconCacheEntry.getHeight(icon) - lw2));		// y2

			if(this.kind != IconKind.LAYOUT_2COL)
				// Not layout_2col
				g.draw(new Line2D.Float(
					x + lw2,			// x1
					y + cy + lw2,		// y1
					x + IconCacheEntry.getWidth(icon) - lw2,			// x2
					y + cy + lw2));		// y2
			}
		else if(this.kind == IconKind.LAYOUT_3COL)
			{
			// Three columns: dx2 is a third of the width left after four line widths, and one
			// divider is placed that far in from each side.
			int dx2 = (IconCacheEntry.getWidth(icon) - lineWidth * 4 + 1) / 3;

			g.draw(new Line2D.Float(
				x + lineWidth + dx2 + lw2,			// x1
				y + lw2,			// y1
				x + lineWidth + dx2 + lw2,			// x2
				y + IconCacheEntry.getHeight(icon) - lw2));		// y2
			g.draw(new Line2D.Float(
				x + IconCacheEntry.getWidth(icon) - lineWidth - dx2 - lw2,		// x1
				y + lw2,			// y1
				x + IconCacheEntry.getWidth(icon) - lineWidth - dx2 - lw2,	// x2
				y + IconCacheEntry.getHeight(icon) - lw2));		// y2
			}
		else if(this.kind == IconKind.SHORT_MESSAGES
			|| this.kind == IconKind.VERBOSE_MESSAGES)
			{
			// Messages are drawn as lines.
			g.setColor(Color.blue);

			// Example assuming line width 1 and a 16 pixel image: available height 14, line height
			// max(1,22/16) = 1, line count (14-1)/2 = 6, block height 11, so the lines start at
			// y+3. Verbose lines are 12 long; short ones are 6 long and only (6+1)/2 = 3 of them
			// are drawn.
			if((IconCacheEntry.getHeight(icon) - 1) > 5 && lineWidth > 0)
				{
				int availableHeight = IconCacheEntry.getHeight(icon) - lineWidth - lineWidth;
				int lineHeight = Math.max(lineWidth,(availableHeight + 8) / 16);
				int lineCount = (availableHeight / lineHeight - 1) / 2;
				int totalLineHeight = (lineCount + lineCount - 1) * lineHeight;
				int lineLength;
				if(this.kind == IconKind.SHORT_MESSAGES)
					lineLength = (IconCacheEntry.getWidth(icon) - lineWidth - lineWidth + 1) / 2 - lineHeight;
				else
					lineLength = IconCacheEntry.getWidth(icon) - lineWidth - lineWidth - lineHeight - lineHeight;
				int lineY = y + lineWidth + (availableHeight - totalLineHeight + 1) / 2;
				if(this.kind == IconKind.SHORT_MESSAGES)
					lineCount = (lineCount + 1) / 2;
				for(int p = 0; p < lineCount; p++)
					{
					// Lines are placed two line heights apart, as filled strips starting one line
					// height in from the left inset.
					g.fillRect(x + lineWidth + lineHeight,lineY + lineHeight * 2 * p,lineLength,lineHeight);
					}
				}
			}
		else if(this.kind == IconKind.OPEN_MAX
			|| this.kind == IconKind.ESCAPE
			|| this.kind == IconKind.ENTER)
			{
			// Quarter-height title bar: the panel rectangle is shrunk in place to that height,
			// filled blue and outlined again. ESCAPE and ENTER then add the arrow, with ENTER
			// passing true.
			int yOffset = (IconCacheEntry.getHeight(icon) + 2) / 4;
			g.setColor(Color.blue);
			s.height = yOffset;
			g.fill(s);
			g.setColor(Color.black);
			g.draw(s);
			if(this.kind != IconKind.OPEN_MAX)
				drawSubviewerArrow(icon,g,this.kind == IconKind.ENTER);
			}
		else if(this.kind == IconKind.NOT_ALWAYS_ON_TOP)
			{
			// Inner rectangle inset a quarter of the inner size on each side, filled blue.
			int dx2 = (IconCacheEntry.getWidth(icon) - lineWidth - lineWidth) / 4;
			int dy2 = (IconCacheEntry.getHeight(icon) - lineWidth - lineWidth) / 4;
			g.setColor(Color.blue);
			s = new Rectangle2D.Float(
				x + lineWidth + dx2 + lw2,	// x
				y + lineWidth + dy2 + lw2,	// y
				IconCacheEntry.getWidth(icon) - dx2 - dx2 - lineWidth - lineWidth - lineWidth,	// width
				IconCacheEntry.getHeight(icon) - dy2 - dy2 - lineWidth - lineWidth - lineWidth);	// height
			g.fill(s);
			g.setColor(Color.black);
			g.draw(s);
			}
		else if(this.kind == IconKind.HIDE_SUBVIEWER
			|| this.kind == IconKind.SHOW_SUBVIEWER
			|| this.kind == IconKind.HIDE_SUBVIEWER_ACTIVE
			|| this.kind == IconKind.SHOW_SUBVIEWER_ACTIVE)
			{
			// The rectangle is cut to the upper half, one pixel more for odd line widths, and its
			// outline marks the split. The triangle is then placed against its lower edge, with
			// true passed for the SHOW kinds.
			s.height = (IconCacheEntry.getHeight(icon) - lineWidth) / 2
				+ (lineWidth & 1);
			g.draw(s);
			boolean goUp = this.kind == IconKind.SHOW_SUBVIEWER
				|| this.kind == IconKind.SHOW_SUBVIEWER_ACTIVE;
			drawSubviewerEdge(icon,g,goUp,s.y+s.height);
			}
		}


	private void drawDontOpenMax(IconCacheEntry icon, Graphics2D g, int x, int y)
		{
		int fillStyle = squareSize(icon);
		int lineWidth = Drawing.getLineWidth(fillStyle);
		float lw2 = lineWidth / 2.0F;

		// Two windows three quarters the image size, the second offset a quarter right and down
		// and painted over the first. Each gets a blue title bar a quarter of the height tall,
		// made by shrinking the same rectangle after its outline.
		int y2 = IconCacheEntry.getHeight(icon) / 4;
		int sh2 = IconCacheEntry.getHeight(icon) - y2;
		int dw2 = IconCacheEntry.getWidth(icon) / 4;
		int sw2 = IconCacheEntry.getWidth(icon) - dw2;

		g.setStroke(new BasicStroke(lineWidth,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
		g.setColor(this.color);

		for(int p = 0; p < 2; p++)
			{
			int offx = p * dw2;
			int offy = p * y2;
			Rectangle2D.Float s;
			g.setColor(this.color);
			s = new Rectangle2D.Float(
				x + offx + lw2,	// x
				y + offy + lw2,	// y
				sw2 - lineWidth,	// width
				sh2 - lineWidth);	// height
			g.fill(s);

			g.setColor(Color.black);
			g.draw(s);

			// Highlight
			g.setColor(Color.blue);
			s.height = y2;

			g.fill(s);
			g.setColor(Color.black);
			g.draw(s);
			}
		}


	private void drawWindowButton(IconCacheEntry icon, Graphics2D g, int x, int y)
		{
		// Heavy stroke of a seventh and thin stroke of a twelfth of the smaller side, each at
		// least 1; for 16 pixels these are 2 and 1.
		int lw = Math.min(IconCacheEntry.getWidth(icon),IconCacheEntry.getHeight(icon)) / 7;
		if(lw < 1)
			lw = 1;

		int lw2 = Math.min(IconCacheEntry.getWidth(icon),IconCacheEntry.getHeight(icon)) / 12;
		if(lw2 < 1)
			lw2 = 1;

		// For 16x16 the pads become 1 on each side, and weird and bell are both 13, the span of
		// the glyph.
		int padX = Math.max(2,IconCacheEntry.getWidth(icon) / 5);
		int sw = IconCacheEntry.getWidth(icon) - padX;
		padX = (IconCacheEntry.getWidth(icon) - sw) / 2;
		int weird = IconCacheEntry.getWidth(icon) - padX - padX - 1;
		int padY = Math.max(2,IconCacheEntry.getHeight(icon) / 5);
		int sh = IconCacheEntry.getHeight(icon) - padY;
		padY = (IconCacheEntry.getHeight(icon) - sh) / 2;

		int bell = IconCacheEntry.getHeight(icon) - padY - padY - 1;

		g.setColor(Color.black);

		if(this.kind == IconKind.CLOSE)
			{
			Stroke vanilla = g.getStroke();

			// The cross uses a stroke lw wide, and the previous stroke is restored afterwards.
			g.setStroke(new BasicStroke(lw));
			g.drawLine(
				x + padX + lw,				// x1
				y + padY + lw,				// y1
				x + padX + weird - lw,				// x2
				y + bell + padY - lw);				// y2

			g.drawLine(
				x + padX + lw,				// x1
				y + bell + padY - lw,				// y1
				x + padX + weird - lw,				// x2
				y + padY + lw);				// y2

			g.setStroke(vanilla);
			}
		else if(this.kind == IconKind.MINIMIZE)
			{
			// Minimize bar: half the glyph width and lw thick, along the glyph bottom.
			g.fillRect(
				x + padX,			// x
				y + bell + padY - lw,		// y
				weird / 2,			// width
				lw);			// height
			}
		else if(this.kind == IconKind.RESTORE)
			{
			// Restore: two overlapping frames, two thirds high and three quarters wide, the front
			// at lower left and the rear at upper right. For bell and weird of 13 they are 9 high
			// and 10 wide. Top edges are lw thick and the others lw2.
			int topHeight = (bell + 1) * 2 / 3;
			int topWidth = (weird + 1) * 3 / 4;
			int rear2X = x + padX + weird - topWidth;
			int rear2Y = y + padY;
			int rearX = rear2X + topWidth;
			int rearY = rear2Y + topHeight;
			int front2X = x + padX;
			int front2Y = y + padY + bell - topHeight;
			int frontX = front2X + topWidth;
			int frontY = front2Y + topHeight;
			g.fillRect(front2X,front2Y,topWidth,lw);
			g.fillRect(front2X,frontY-lw2,topWidth,lw2);
			g.fillRect(front2X,front2Y,lw2,topHeight);
			g.fillRect(frontX-lw2,front2Y,lw2,topHeight);
			g.fillRect(rear2X,rear2Y,topWidth,lw);
			// The rear frame's bottom and left edges are drawn only where the front frame does not
			// cover them.
			g.fillRect(front2X+topWidth,rearY-lw2,rear2X-front2X,lw2);
			g.fillRect(rear2X,rear2Y,lw2,front2Y-rear2Y);
			g.fillRect(rearX-lw2,rear2Y,lw2,topHeight);
			}

		return;
		}


	/**
	* Shows if a class or field is masked or inaccessible. A small bar across the middle.
	*/

	private void drawMaskedBadge(IconCacheEntry icon, Graphics2D g, int x, int y)
		{
		int fillStyle = squareSize(icon);
		int lineWidth = Drawing.getLineWidth(fillStyle);
		float lw2 = lineWidth / 2.0F;

		// For 16 pixels, padY becomes 1 and the inner height 14 gives a bar of 14/3 = 4, centered
		// at offy 6 with diaMeter 4.
		int padY = Math.max(2,IconCacheEntry.getHeight(icon) / 5);
		int sh = IconCacheEntry.getHeight(icon) - padY;
		padY = (IconCacheEntry.getHeight(icon) - sh) / 2;

		int height = IconCacheEntry.getHeight(icon) - padY - padY;
		height = height / 3;
		int offy = (IconCacheEntry.getHeight(icon) - height) / 2;
		int diaMeter = IconCacheEntry.getHeight(icon) - offy - offy;
		// Outline only when the bar is more than 2 pixels tall.
		boolean canBorder = diaMeter > 2;	// small elements

		// renderImage calls this only when at least one of the two flags is set, so count ends up
		// 1 or 2 and the division below is by a positive number.
		int count = 0;

		if(this.flags.contains(IconFlag.INACCESSIBLE))
			count++;

		if(this.flags.contains(IconFlag.MASKED))
			count++;

		int width = IconCacheEntry.getWidth(icon);
		// The bar is split into count parts. With both flags, a 16 wide bar gives (16+1)/2 = 8
		// pixels of red, then 8 of gray; with one flag, that color covers all 16.
		int offx = (width + (count / 2)) / count;
		int offx2 = offx;
		// Built before x is shifted, so the outline frames the full bar.
		Shape s = new Rectangle2D.Float(
			x + lw2,		// inset
			y + offy + lw2,	// inset
			IconCacheEntry.getWidth(icon) - lineWidth,		// width
			diaMeter - lineWidth);			// height


		if(this.flags.contains(IconFlag.INACCESSIBLE))
			{
			g.setColor(Color.red);
			g.fillRect(x,y + offy,offx,diaMeter);
			x += offx2;
			count--;
			if(count > 0)
				offx2 = (width - offx) / count;
			}

		if(this.flags.contains(IconFlag.MASKED))
			{
			g.setColor(Color.gray);
			g.fillRect(x,y + offy,offx2,diaMeter);
			}

		if(canBorder)
			{
			g.setColor(Color.black);
			g.draw(s);
			}
		}


	/**
	* Shows if a class or field is watched. Two small triangles in the middle.
	*/
	
	private void drawWatchBadge(IconCacheEntry icon, Graphics2D g, int x, int y)
		{	
		// A square about a third of the image, centered; for 16 pixels dx is 6, offx 5 and the
		// side trix 5.
		int dx = (IconCacheEntry.getWidth(icon) + 2) / 3;
		int dy = (IconCacheEntry.getHeight(icon) + 2) / 3;

		int offx = (IconCacheEntry.getWidth(icon) - dx) / 2;
		int offy = (IconCacheEntry.getHeight(icon) - dy) / 2;

		int trix = IconCacheEntry.getWidth(icon) - offx - offx - 1;
		int triy = IconCacheEntry.getHeight(icon) - offy - offy - 1;

		// Points 0 and 4 are the top-left corner, 1 is bottom-left, 2 bottom-right and 3
		// top-right. The 0.5 offsets put a one pixel stroke on pixel centers.
		polyX[1] = polyX[4] = polyX[0] = x + offx + 0.5f;
		polyY[3] = polyY[4] = polyY[0] = y + offy + 0.5f;
		polyX[2] = polyX[3] = x + offx + trix + 0.5f;
		polyY[1] = polyY[2] = y + offy + triy + 0.5f;

		g.setStroke(new BasicStroke(1.0F,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));

		// Modification watch fills the lower-left half and access watch the upper-right half, so
		// both flags give a full square split on the diagonal, in the current color.
		if(this.flags.contains(IconFlag.MODIFICATION_WATCHED))
			{
			GeneralPath shape = new GeneralPath();
			shape.moveTo(polyX[0],polyY[0]);
			for(int p = 1; p < 3; p++)
				shape.lineTo(polyX[p],polyY[p]);
			g.fill(shape);

			shape.lineTo(polyX[0],polyY[0]);
			g.draw(shape);
			}

		if(this.flags.contains(IconFlag.ACCESS_WATCHED))
			{
			GeneralPath shape = new GeneralPath();
			shape.moveTo(polyX[2],polyY[2]);
			for(int p = 3; p < 5; p++)
				shape.lineTo(polyX[p],polyY[p]);
			g.fill(shape);

			shape.lineTo(polyX[2],polyY[2]);
			g.draw(shape);
			}
		
		}


	private void drawSubviewerArrow(IconCacheEntry icon, Graphics2D g, boolean goRight)
		{
		int fillStyle = squareSize(icon);
		int lineWidth = Drawing.getLineWidth(fillStyle);
		float lw2 = lineWidth / 2.0F;

		// A quarter of the smaller side, rounded; 4 for 16 pixels.
		int lw = (Math.min(IconCacheEntry.getHeight(icon),IconCacheEntry.getWidth(icon)) + 2) / 4;

		float[] xx = new float[7];
		float[] yy = new float[7];

		// The flag swaps which of xx[0] and xx[4] sits at the right edge, less half a stroke. The
		// two are 2*lw - lineWidth apart, and xx[6] lies lw from xx[4] toward xx[0].
		if(goRight)
			{
			xx[0] = IconCacheEntry.getWidth(icon) - 1 - lw2;
			xx[4] = xx[0] - lw - lw + lineWidth;
			}
		else
			{
			xx[4] = IconCacheEntry.getWidth(icon) - 1 - lw2;
			xx[0] = xx[4] - lw - lw + lineWidth;
			}

		xx[1] = xx[0];
		xx[6] = xx[4] + (goRight ? lw : -lw);
		xx[2] = xx[6];
		xx[5] = xx[2];
		xx[3] = xx[5];

		// Seven-point arrow anchored at the bottom: the tip is at yy[4], the head spans yy[5] to
		// yy[3] (2*lw high), and the shaft lies between yy[6] and yy[2], narrowed by skew on each
		// side. For lw 4, skew is 2, so the shaft is 4 high and the head 8.
		int skew = lw * 2 / 3;

		yy[3] = IconCacheEntry.getHeight(icon) - 1 - lw2;
		yy[4] = yy[3] - lw;
		yy[5] = yy[4] - lw;
		yy[6] = yy[4] - lw + skew;
		yy[0] = yy[6];
		yy[2] = yy[4] + lw - skew;
		yy[1] = yy[2];

		GeneralPath shape = new GeneralPath();
		shape.moveTo(xx[0],yy[0]);
		for(int p = 1; p < 7; p++)
			shape.lineTo(xx[p],yy[p]);
		g.setColor(arrowColor);
		g.fill(shape);

		// Closing segment added only for the outline.
		shape.lineTo(xx[0],yy[0]);
		g.setColor(Color.black);
		g.draw(shape);
		}


	/**
	* Draws a small triangle with its tip at the given vertical position.
	*/

	private void drawSubviewerEdge(
		IconCacheEntry icon, Graphics2D g, boolean goDown, float playingLift)
		{
		int fillStyle = squareSize(icon);
		int lineWidth = Drawing.getLineWidth(fillStyle);

		// Nothing is drawn for widths under 2, where lw rounds to zero.
		int lw = (IconCacheEntry.getWidth(icon) + 2) / 4;
		if(lw < 1)
			return;

		float lw2 = lineWidth / 2.0F;

		g.setStroke(new BasicStroke(lineWidth,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));

		float[] xx = new float[3];
		float[] yy = new float[3];

		int inset = lineWidth / 2;
		// The tip sits just off playingLift, rounded outward to a whole pixel and moved out by the
		// stroke inset. With true the base lies lw further down, otherwise lw further up.
		if(goDown)
			{
			yy[0] = (float)Math.ceil(playingLift) + inset + lw2;
			}
		else
			{
			yy[0] = (float)Math.floor(playingLift) - inset - lw2;
			}
		yy[1] = yy[0] + (goDown ? lw : -lw);
		yy[2] = yy[1];

		// The base spans lw on each side of the horizontal center.
		xx[0] = IconCacheEntry.getWidth(icon) / 2.0F;
		xx[1] = xx[0] + lw;
		xx[2] = xx[0] - lw;

		GeneralPath shape = new GeneralPath();
		shape.moveTo(xx[0],yy[0]);
		for(int p = 1; p < 3; p++)
			shape.lineTo(xx[p],yy[p]);
		g.setColor(arrowColor);
		g.fill(shape);

		shape.lineTo(xx[0],yy[0]);
		g.setColor(Color.black);
		g.draw(shape);
		}


	/**
	* @return the icon size for drawing
	*/
	
	private int squareSize(IconCacheEntry icon)
		{
		// One less than the smaller device dimension, 15 for a 16x16 image; the draw methods pass
		// it to Drawing, mostly to derive the line width.
		return Math.min(IconCacheEntry.getWidth(icon),IconCacheEntry.getHeight(icon)) - 1;
		}


	/**
	* Applies the single-character mask.
	*/
	
	private static char[] toMaskedChars(String string)
		{
		// Only a one-character string is changed, by XOR with 0x36; strings of any other length
		// come back as their plain chars.
		char[] chars = string.toCharArray();

		if(chars.length == 1)
			chars[0] = (char)(chars[0] ^ 0x36);

		return chars;
		}


	/**
	* Unmasks the string.
	*/
	
	private static String fromMaskedChars(char[] chars)
		{
		// XORs each char in place with one of five values chosen by position modulo 5, then
		// interns the resulting string.
		for(int p = 0, max = chars.length; p < max; p++)
			{
			int shift = 0;
			switch(p % 5)
				{
				case 0:
					shift = 0x1C;
					break;
				case 1:
					shift = 0x41;
					break;
				case 2:
					shift = 0x50;
					break;
				case 3:
					shift = 0x5C;
					break;
				case 4:
					shift = 0x36;
					break;
				}

			chars[p] = (char)(chars[p] ^ shift);
			}

		return (new String(chars)).intern();
		}
		
	}
