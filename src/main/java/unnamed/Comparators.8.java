package unnamed;

import graphics.layout.Layout;
import graphics.layout.LayoutDoubleClickObserver;
import graphics.layout.LayoutSelectionObserver;
import graphics.layout.ScaleControlPanel;
import flgl.graph.Edge;
import flgl.graph.GMLGraphFactory;
import flgl.graph.GMLlexer;
import flgl.graph.GMLobject;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.graph.ParseError;
import flgl.gui_util.GBLPanel;
import flgl.util.DPoint;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Window showing a class graph. Handles its options, listeners and the
 * serialization of its state.
 *
 * @see ClassInfo2
 * @see ClassIndex2
 */
public class Comparators extends BaseWindow implements ActionListener,
		LayoutDoubleClickObserver, LayoutSelectionObserver,
		Layout.PopupObserver, MessageHandler2 
{
	private final static int BIT_28 = 0x10000000;
	private final static int BIT_20 = 0x100000;
	private final static int FLAG_EXPORT_SIGN = 0x80000000;
	private final static int BIT_0 = 0x01;
	
	// Default menu. Initialized once and reused as needed.
	static ActionMenu contextMenu;

	private static Comparator nodeComparator;
	
	Project app;
	
	/**
	 * Same number that loadFromString reinstates as default display flags.
	 */
	private int defaultFlags = 118423807;
	
	private boolean autoFit = true;

	int defaultZoom = 139;
	
	/**
	 * Index into layoutChooser, which holds three items, so the value must be 0, 1 or 2.
	 */
	int currentZoomIndex = 0;

	Layout layout = new Layout();
	
	ScaleControlPanel scaleControl;

	private CheckItem compactCheck;

	private CheckItem deleteButton;

	private CheckItem compactBox;

	private CheckItem antialiasCheck;

	private CheckItem toolbarCheck;

	private CheckItem animate;

	private CheckItem fitButton;

	private JToolBar toolBar;

	private JTextField searchField;

	/**
	 * Parallel to optionNames, and filled when the options dialog is first built.
	 */
	private JCheckBox[] optionBoxes;

	private JCheckBox autoSizeBox;

	JList nodeList;

	JList edgeList;

	Node rootNode;

	private int lastEventType;

	private int lastEventCount;

	/**
	 * One-element out parameter for readAttribute, read as enabledFlags[0].
	 */
	private boolean[] enabledFlags;

	/**
	 * One-element out parameter for readAttribute. -1 means no linked constant.
	 */
	private int[] constantIndex;

	/**
	 * Keyed by class name, with ClassInfo2 values. It is rebuilt on each load.
	 */
	Map nodeMap;

	private Object clipboardContent;

	private GMLGraphFactory graphFactory;

	/**
	 * FileListHandler listeners. It stays null until the first addListener.
	 */
	List edgeList2;

	private JDialog optionsDialog;

	private String[] optionNames;

	JComboBox layoutChooser;

	/**
	 * Opens the file of a class node on double click.
	 */
	public void nodeDoubleClicked (Node node) 
	{
		// Only class nodes carry a file. Other nodes are ignored.
		if (!(node instanceof FileNode))
			return;
		
		ClassInfo2 info = ((FileNode) node).info;
		File file = info.file;
		
		if (file == null) 
		{
			showMessage (labelStrings[246]);
			return;
		}
		
		if (!file.exists()) 
		{
			showMessage (labelStrings[248] + file.getAbsolutePath()
					+ labelStrings[247]);
			return;
		}
		
		// Listeners receive a one-element list through filesRemoved.
		List list = new ArrayList();
		list.add (file);
		notifyRemoved (list);
	}

	/**
	 * Ignores double click on an edge.
	 */
	public void edgeDoubleClicked (Edge edge) 
	{
	}

	/**
	 * Shows an error message.
	 */
	public void showMessage (String message) 
	{
		Dialogs.showErrorMessage (getContentPaneComponent(), message);
	}

	/**
	 * Reads the member entries of a field_info section in the class file
	 * represented by input.
	 * 
	 * @param input stream to read.
	 * @param count number of fields in field_info section.
	 * @param constantTable Table of constants in the class file.
	 * @param className Name of containing class.
	 * @param entryList list to add entries to. Null will skip member entries.
	 * @param entryMap map keyed by constant index; descriptor indices of read
	 *        entries are removed from it.
	 * @param match Set to non-null to scan for a single field.
	 * @return always null.
	 * @see #readMethods
	 * @see #readAttribute
	 */
	private String readMemberRefs (DataInputStream input, int count,
			IndexHolder[] constantTable, String className, List entryList,
			Map entryMap, ScanState match) throws IOException, MalformedClassException 
	{
		// Each field_info entry is read in class file order: access flags, name index, descriptor
		// index, attribute count, then the attributes. Every entry must be consumed fully even
		// when it is not kept.
		for (int i = 0; i < count; i++) 
		{
			int accessFlags = input.readUnsignedShort();
			int nameIndex = input.readUnsignedShort();
			int descriptorIndex = input.readUnsignedShort();
			if (match != null && match.fieldMatch >= 0
					&& match.targetName.equals (ClassFileScanner.getString(constantTable, nameIndex))
					&& match.targetDescriptor.equals (ClassFileScanner.getString(constantTable, descriptorIndex)))
				match.fieldMatch = -1;
			
			int attributeCount = input.readUnsignedShort();
			// Cleared for each field because readAttribute only sets it. Without the reset, bit 12
			// would carry over to later fields.
			enabledFlags[0] = false;
			String[] constSignature = new String[1];
			for (int j = 0; j < attributeCount; j++) 
			{
				if (entryList != null)
					readAttribute (input, constantTable, enabledFlags, null,
							null, null, constSignature);
				else 
				{
					// The attribute is skipped by its u2 name index and u4 length, which keeps the
					// stream aligned on the next field.
					input.readUnsignedShort();
					skipFully (input, input.readInt());
				}
			}
			
			if (enabledFlags[0])
				accessFlags |= 4096; // bit 12
			if (entryList != null) 
			{
				entryList.add (new SymbolEntry(this,
						ClassFileScanner.getString(constantTable, nameIndex),
						ClassFileScanner.getString(constantTable, descriptorIndex),
						className, accessFlags, constSignature[0]));
				// Entries are keyed by Integer, so the int descriptor index must be boxed to
				// match.
				entryMap.remove(Integer.valueOf(descriptorIndex));
			}
		}
		
		return null;
	}

	/**
	 * Reads the member entries of a methods item in the class file represented
	 * by input. For methods flagged with bit 12, links the method to the
	 * member referenced by its attributes.
	 * 
	 * @param input stream to read.
	 * @param count number of methods in the methods item.
	 * @param constantTable Table of constants in the class file.
	 * @param className Name of containing class.
	 * @param entryList list to add entries to. Null will skip member entries.
	 * @param entryMap map keyed by constant index; descriptor indices of read
	 *        entries are removed from it.
	 * @param accessors map from "name descriptor" keys of linked methods to
	 *        entries for the referenced members.
	 * @param match Set to non-null to scan for a single member.
	 * @param detectAccessorMethods if true, public methods that are neither
	 *        static nor abstract get bit 0x200 set.
	 * @return always null.
	 * @see #readMemberRefs
	 * @see #readAttribute
	 */
	private String readMethods (DataInputStream input, int count,
			IndexHolder[] constantTable, String className, List entryList,
			Map entryMap, Map accessors, ScanState match,
			boolean detectAccessorMethods) throws IOException, MalformedClassException 
	{
		for (int i = 0; i < count; i++) 
		{
			int accessFlags = input.readUnsignedShort();
			// 0x409 covers public (0x1), static (0x8) and abstract (0x400). The test holds only
			// for public methods that are neither static nor abstract.
			if (detectAccessorMethods && (accessFlags & 0x409) == 1)
				accessFlags |= 0x200;
			
			int nameIndex = input.readUnsignedShort();
			int descriptorIndex = input.readUnsignedShort();
			if (match != null && match.fieldMatch >= 0
					&& match.targetName.equals (
							ClassFileScanner.getString(constantTable, nameIndex))
					&& match.targetDescriptor.equals (
							ClassFileScanner.getString(constantTable, descriptorIndex)))
				match.fieldMatch = -1;
			
			int attributeCount = input.readUnsignedShort();
			// readAttribute fills enabledFlags and constantIndex only when match is null, so they
			// are reset only then. In match mode they keep whatever they held before.
			if (match == null) 
			{
				enabledFlags[0] = false;
				constantIndex[0] = -1;
			}
			
			if (match != null && match.methodMatch == -1
					&& match.targetName.equals (
							ClassFileScanner.getString(constantTable, nameIndex))
					&& match.targetDescriptor.equals (
							ClassFileScanner.getString(constantTable, descriptorIndex)))
				match.methodMatch = -2;
			
			String[] constSignature = new String[1];
			for (int j = 0; j < attributeCount; j++) 
			{
				if (match == null)
					readAttribute (input, constantTable, enabledFlags,
							constantIndex, null, null, constSignature);
				else
					readAttribute (input, constantTable, null, null, null,
							match, constSignature);
			}
			
			if (entryList != null) 
			{
				if (enabledFlags[0])
					accessFlags |= 4096; // bit 12
				
				SymbolEntry symbolEntry = new SymbolEntry(this,
						ClassFileScanner.getString(constantTable, nameIndex),
						ClassFileScanner.getString(constantTable, descriptorIndex),
						className, accessFlags, constSignature[0]);
				
				// Bit 12 comes from readAttribute having set enabledFlags[0]. constantIndex[0]
				// must then name a PositionRange constant, whose start offset is the owner class
				// index and whose end offset is a name-and-type index. Anything else is reported
				// as a malformed class.
				if ((accessFlags & 0x1000) != 0 && constantIndex[0] >= 0) 
				{
					IndexHolder constantEntry = constantTable[constantIndex[0]];
					if (constantEntry == null
							|| !(constantEntry instanceof PositionRange))
						throw new MalformedClassException();
					
					PositionRange member = (PositionRange) constantEntry;
					String methodOwnerName = ClassFileScanner.getClassName(
							constantTable, member.getStartOffset());
					NameAndTypeEntry memberCoordinate = ClassFileScanner.getNameAndType(
							constantTable, member.getEndOffset());
					String memberName = ClassFileScanner.getString(constantTable,
							memberCoordinate.getRow());
					String memberSignature = ClassFileScanner.getString(constantTable,
							memberCoordinate.getColumn());
					SymbolEntry linkedFieldMarker = new SymbolEntry(
							this, memberName, memberSignature, methodOwnerName);
					// The key is the method name and descriptor joined by one space, for example
					// "getX ()I". A second method with the same key replaces the earlier link.
					accessors.put(symbolEntry.name + " " + symbolEntry.descriptor, linkedFieldMarker);
				}
				
				entryList.add(symbolEntry);
				entryMap.remove(Integer.valueOf(descriptorIndex));
			}
		}
		return null;
	}

	/**
	 * Returns a serialized string representing the entire state of the current
	 * project.
	 */
	public String serialize() 
	{
		GMLobject root;

		// The type argument of setValue matches the cast used by getValue on load: 0 is Integer, 1
		// is Double, 2 is String. Changing one side without the other breaks the cast in
		// loadFromString.
		root = new GMLobject(labelStrings[277], 3);

		layout.getGraph().setGMLvalues (root, graphFactory);

		root.setValue (labelStrings[275], 0, defaultFlags);

		root.setValue (labelStrings[266], 0, autoFit ? 1 : 0);

		root.setValue (labelStrings[276], 0, defaultZoom);

		root.setValue (labelStrings[273], 2,
				StringListCodec.escape (searchField.getText()));

		// Save zoom value and view center.
		root.setValue (labelStrings[265], 1, scaleControl.getValue());

		DPoint viewCenter = layout.fromFractionalPosition (.5, .5, null);
		root.setValue (labelStrings[267], 1, viewCenter.x);
		root.setValue (labelStrings[269], 1, viewCenter.y);

		root.setValue (labelStrings[281], 0, currentZoomIndex);

		root.setValue (labelStrings[342], 0, getFrameKey().getIndex());

		// Size is captured only while the window is visible. The saved sizes are read below.
		if (getContainer().isVisible())
			captureSize();

		root.setValue (labelStrings[272], 0, lastEventType);

		root.setValue (labelStrings[279], 0, lastEventCount);

		Dimension size = getSavedSize();
		if (size != null) 
		{
			root.setValue (labelStrings[271], 0, size.width);
			root.setValue (labelStrings[282], 0, size.height);
		}

		size = getDetachedSize();
		if (size != null) 
		{
			root.setValue (labelStrings[278], 0, size.width);
			root.setValue (labelStrings[264], 0, size.height);
		}

		// Window bits.
		root.setValue (labelStrings[274], 0,
					(classWindow != null ? 1 : 0)
					+ (internalFrame != null && internalFrame.isMaximum()
							|| internalFrame == null && maximized ? 2 : 0)
					+ (isMinimized() ? 4 : 0)
					+ (fitButton.getState() ? 0 : 8)
					+ (antialiasCheck.getState() ? 0 : 16)
					+ (animate.getState() ? 0 : 128)
					+ (compactCheck.getState() ? 32 : 0)
					+ (deleteButton.getState() ? 0 : 256)
					+ (compactBox.getState() ? 512 : 0)
					+ (toolbarCheck.getState() ? 64 : 0));

		// loadFromString calls notifyChanged only when this key is missing or not 1, so a string
		// written here loads without a change notice.
		root.setValue (labelStrings[270], 0, 1);

		// The root position is stored only for a visible root. On load, a missing position puts
		// the root at the view center.
		if (rootNode.isVisible()) 
		{
			root.setValue (labelStrings[268], 1, rootNode.getX());

			root.setValue (labelStrings[280], 1, rootNode.getY());
		}

		return root.valueString (1);
	}

	/**
	 * Returns true if there are no nodes in the graph.
	 */
	public boolean isEmpty() 
	{
		return layout.getGraph().numberOfNodes() == 0;
	}

	/**
	 * Updates all the settings for the current project from the GML string
	 * parameter. If parameter is null, default settings are reinstated.
	 * 
	 * @param gmlString string representing the entire project state.
	 * @return an error message if the string could not be parsed, else null.
	 */
	public String loadFromString (String gmlString) 
	{
		String result = null;
		boolean notifyUpdates;

		// Cleared first because it is rebuilt from the graph below in both branches.
		nodeMap.clear();
		GMLobject root = null;

		if (gmlString != null) 
		{
			GMLlexer lexer = null;
			// A parse failure leaves root null, so the defaults branch still runs, and the error
			// message is returned with default settings in place.
			try
			{
				lexer = new GMLlexer (new StringReader(gmlString));
				root = new GMLobject(lexer, labelStrings[277]);
			} 
			catch (IOException e)
			{
				result = labelStrings[263];
			}
			catch (ParseError e)
			{
				result = labelStrings[263];
			}
		}

		if (root != null) 
		{
			notifyUpdates = false;
			if (lastEventType > 0 && lastEventCount > 0) 
			{
				setSize2 (lastEventType, lastEventCount);
				getContainer().validate();
			}

			// Window bits.
			Integer windowBits = (Integer) root.getValue (labelStrings[274], 0);
			if (windowBits != null) 
			{
				int i = windowBits.intValue();
				fitButton.setState((i & 8) == 0);
				antialiasCheck.setState((i & 16) == 0);
				animate.setState((i & 128) == 0);
				compactCheck.setState((i & 32) != 0);
				deleteButton.setState((i & 256) == 0);
				compactBox.setState((i & 512) != 0);
				toolbarCheck.setState((i & 64) != 0);
				toolBar.setVisible((i & 64) != 0);
			} 
			else
				fitButton.setState(true);

			Integer renderBits = (Integer) root.getValue (labelStrings[270], 0);
			int i = renderBits == null ? 0 : renderBits.intValue();
			// Any value other than the 1 written by serialize, including a missing key, makes the
			// load end with notifyChanged.
			notifyUpdates = (i != 1) ? true : false;

			Graph graph = new Graph (root, graphFactory);
			// normalize moves the nodes. The saved view center is in the old coordinates, so the
			// returned shift is added to it below.
			DPoint shift = graph.normalize();
			layout.setGraph (graph);

			Integer flags = (Integer)root.getValue (labelStrings[275], 0);
			if (flags != null)
				setDisplayFlags(flags.intValue());

			Integer autosize = (Integer) root.getValue (labelStrings[266], 0);
			if (autosize != null && autosize.intValue() == 0)
				autoFit = false;
			// This runs after the stored flags are applied, so for strings without the autosize
			// key it replaces them with the defaults plus bit 7 (128). A nonzero stored value
			// leaves autoFit as it was; it is never set back to true here.
			if (autosize == null)
				setDisplayFlags (defaultFlags | (1 << 7));

			Integer zoom = (Integer) root.getValue (labelStrings[276], 0);
			if (zoom != null)
				applyDisplayFlags (zoom.intValue());

			String searchText = (String) root.getValue (labelStrings[273], 2);
			if (searchText != null)
				searchField.setText (StringListCodec.unescape (searchText, 0,
						searchText.length()));

			Double zoomIndex = (Double) root.getValue (labelStrings[265], 1);
			if (zoomIndex != null)
				scaleControl.setValue (zoomIndex.doubleValue());

			// Center on previous view center, adjusting for the node
			// translation done above by graph normalization.

			int gotViewCenter = 0;
			double viewX = 0;
			double viewY = 0;
			int gotRootPos = 0;
			double rootX = 0;
			double rootY = 0;

			Double dValue = (Double) root.getValue (labelStrings[267], 1);
			if (dValue != null) 
			{
				viewX = dValue.doubleValue();
				gotViewCenter++;
			}

			dValue = (Double) root.getValue (labelStrings[269], 1);
			if (dValue != null) 
			{
				viewY = dValue.doubleValue();
				gotViewCenter++;
			}

			dValue = (Double) root.getValue (labelStrings[268], 1);
			if (dValue != null) 
			{
				rootX = dValue.doubleValue();
				gotRootPos++;
			}

			dValue = (Double) root.getValue (labelStrings[280], 1);
			if (dValue != null) 
			{
				rootY = dValue.doubleValue();
				gotRootPos++;
			}

			// Both coordinates are required. With only one, the view goes to 0,0 instead.
			if (gotViewCenter < 2) 
			{
				viewX = 0;
				viewY = 0;
			} 
			else 
			{
				viewX += shift.x;
				viewY += shift.y;
			}

			layout.setFractionalViewOffsets(viewX, viewY, .5, .5, null);

			Integer wantZoom = (Integer) root.getValue (labelStrings[281], 0);
			if (wantZoom != null) 
			{
				currentZoomIndex = wantZoom.intValue();
				if (layoutChooser != null)
					layoutChooser.setSelectedIndex(currentZoomIndex);
			}

			// Place root pos at the gml coordinates.

			if (gotRootPos >= 2)
				rootNode.setPosition (rootX, rootY);
			else 
			{
				DPoint viewCenter = layout.fromFractionalPosition(.5, .5,
						null);
				rootNode.setPosition (viewCenter);
			}

			// Reinstate window dimensions.

			Dimension minimumSize = getContainer().getMinimumSize();

			Dimension wantSize = null;
			int gotFocusSize = 0;
			int focusWidth = 0;
			int focusHeight = 0;
			Integer sizePart = (Integer) root.getValue (labelStrings[271], 0);
			if (sizePart != null) 
			{
				focusWidth = sizePart.intValue();
				gotFocusSize++;
			}

			sizePart = (Integer) root.getValue (labelStrings[282], 0);
			if (sizePart != null) 
			{
				focusHeight = sizePart.intValue();
				gotFocusSize++;
			}

			if (gotFocusSize >= 2) 
			{
				Dimension desktopSize = getDesktopBounds().getSize();
				// Clamped to the desktop first, then raised to the minimum, so the minimum wins on
				// a small desktop. Example: 3000x150 on a 1920x1080 desktop with a 400x300 minimum
				// gives 1920x300.
				focusWidth = Math.max (Math.min (focusWidth, desktopSize.width),
						minimumSize.width);
				focusHeight = Math.max (Math.min (focusHeight,
						desktopSize.height), minimumSize.height);
				setSavedSize (focusWidth, focusHeight);
				wantSize = new Dimension (focusWidth, focusHeight);
			}

			Dimension wantClassSize = null;
			int gotClassSize = 0;
			int classWidth = 0;
			int classHeight = 0;
			sizePart = (Integer) root.getValue (labelStrings[278], 0);
			if (sizePart != null) 
			{
				classWidth = sizePart.intValue();
				gotClassSize++;
			}

			sizePart = (Integer) root.getValue (labelStrings[264], 0);
			if (sizePart != null) 
			{
				classHeight = sizePart.intValue();
				gotClassSize++;
			}

			if (gotClassSize >= 2) 
			{
				Dimension screenSize = getScreenBounds().getSize();
				// The detached size is clamped against the screen, not the desktop.
				classWidth = Math.max (Math.min (classWidth, screenSize.width),
						minimumSize.width);
				classHeight = Math.max (Math.min (classHeight,
						screenSize.height), minimumSize.height);
				setDetachedSize (classWidth, classHeight);
				wantClassSize = new Dimension (classWidth, classHeight);
			}

			int gotEventData = 0;
			int frameWidth = 0;
			int frameHeight = 0;
			sizePart = (Integer) root.getValue (labelStrings[272], 0);
			if (sizePart != null) 
			{
				frameWidth = sizePart.intValue();
				gotEventData++;
			}

			sizePart = (Integer) root.getValue (labelStrings[279], 0);
			if (sizePart != null) 
			{
				frameHeight = sizePart.intValue();
				gotEventData++;
			}

			// Priority: a detached window takes the detached size, an internal frame the saved
			// size, otherwise the last event size applies to the container, and failing all of
			// these the default size is used.
			if (classWindow != null && wantClassSize != null)
				classWindow.setSize (wantClassSize.width,
						wantClassSize.height);
			else if (internalFrame != null && wantSize != null)
				internalFrame.setSize (wantSize.width, wantSize.height);
			else if (gotEventData >= 2) 
			{
				Dimension desktopSize = getDesktopBounds().getSize();
				int liveWidth = Math.max (Math.min (frameWidth,
						desktopSize.width), minimumSize.width);
				int liveHeight = Math.max (Math.min (frameHeight,
						desktopSize.height), minimumSize.height);

				getContainer().setSize(liveWidth, liveHeight);
			} 
			else
				resizeToDefault();
		} 
		else 
		{
			layout.setGraph (new Graph());
			currentZoomIndex = 0;
			if (layoutChooser != null)
				layoutChooser.setSelectedIndex(currentZoomIndex);

			// Default display flags.
			setDisplayFlags(118423807);
			applyDisplayFlags(11);
			scaleControl.setValue(1.0);

			DPoint viewCenter = layout.fromFractionalPosition(.5, .5,
					null);
			rootNode.setPosition(viewCenter);

			notifyUpdates = false;
		}

		Graph graph = layout.getGraph();
		List dupeNodeList = new ArrayList();

		// Remove nodes without a class name or with an already seen one.

		Node node = graph.firstNode();
		while (node != null) 
		{
			// Every node in the graph must be a FileNode or this cast fails.
			FileNode cgNode = (FileNode) node;
			if (cgNode.info.className != null
					&& nodeMap.get(cgNode.info.className) == null)
				nodeMap.put(cgNode.info.className, cgNode.info);
			else
				dupeNodeList.add (node);
			
			node = graph.nextNode(node);
		}

		// Removal is done after the walk so that nextNode is not called on a node already removed.
		// The first node with a given class name is kept.
		for (Iterator i = dupeNodeList.iterator(); i.hasNext();)
		{
			node = (Node) i.next();
			layout.removeNode(node);
		}

		applyVisibility(true);
		DefaultListModel listModel = (DefaultListModel) edgeList.getModel();
		listModel.clear();

		ClassInfo2[] infoArray = (ClassInfo2[]) nodeMap.values().toArray(
				new ClassInfo2[0]);
		// The list shows the classes in nodeComparator order, and the root label, when present,
		// always comes last.
		Arrays.sort(infoArray, nodeComparator);
		listModel.setSize(infoArray.length);
		for (int i = 0; i < infoArray.length; i++)
			listModel.set(i, infoArray[i]);

		if (rootNode != null && rootNode.isVisible())
			listModel.addElement(labelStrings[220]);

		if (notifyUpdates)
			notifyChanged(false);

		updateNodeCounts();

		return result;
	}

	/**
	 * Adds a file listener.
	 */
	public void addListener(FileListHandler listener) 
	{
		// Created on first add. Until then, every notify method returns at once.
		if (edgeList2 == null)
			edgeList2 = new ArrayList();
		
		edgeList2.add (listener);
	}

	/**
	 * Removes a file listener.
	 */
	public void removeListener(FileListHandler listener) 
	{
		if (edgeList2 == null)
			return;
		edgeList2.remove(listener);
	}

	/**
	 * Passes a list of found source files to all listeners.
	 */
	private void notifyAdded(List addList) 
	{
		if (edgeList2 == null)
			return;
		
		for (int i = 0; i < edgeList2.size(); i++) 
		{
			FileListHandler observer = (FileListHandler) edgeList2
					.get(i);
			observer.filesAdded(addList);
		}
	}

	/**
	 * Passes a list of class files to all listeners.
	 */
	private void notifyRemoved(List removeList) 
	{
		if (edgeList2 == null)
			return;

		for (int i = 0; i < edgeList2.size(); i++) 
		{
			FileListHandler observer = (FileListHandler) edgeList2
					.get(i);
			observer.filesRemoved(removeList);
		}
	}

	/**
	 * Notifies all listeners of a change.
	 */
	final void notifyChanged(boolean changed) 
	{
		if (edgeList2 == null)
			return;

		for (int i = 0; i < edgeList2.size(); i++) 
		{
			FileListHandler observer = (FileListHandler) edgeList2
					.get(i);
			observer.changed(changed);
		}
	}

	/**
	 * Passes the files of all nodes whose selection state equals the given
	 * one to all listeners.
	 * @param selected the selection state of the nodes to pass.
	 */
	private void notifySelection(boolean selected) 
	{
		// A set, so each file is passed once even if several nodes share it. Listeners get the set
		// even when it is empty.
		Set valueSet = new HashSet();
		Collection infoValues = nodeMap.values();

		Iterator cursor = infoValues.iterator();
		while (cursor.hasNext()) 
		{
			ClassInfo2 classInfo = (ClassInfo2) cursor.next();
			Node node = classInfo.node;
			if (node == null || layout.isSelected(node) != selected)
				continue;
			
			ClassIndex2 classIndex = classInfo.file;
			if (classIndex == null)
				continue;
			
			valueSet.add(classIndex);
		}

		// With no listeners, notifyChanged is not reached either.
		if (edgeList2 == null)
			return;

		for (int i = 0; i < edgeList2.size(); i++) 
		{
			FileListHandler observer = (FileListHandler) edgeList2
					.get(i);
			observer.selectionChanged(valueSet, getContentPaneComponent());
		}

		notifyChanged(false);
	}

	/**
	 * Opens source files found below the class roots. Optionally constrains
	 * search to selected nodes or to a single class.
	 */
	private void openSourceFiles(boolean freshSelection,
			String constrainClassName) 
	{
		Set pathSet = new HashSet();

		// Collect the roots below which the known class files lie.
		Iterator rootCursor = nodeMap.values().iterator();
		while (rootCursor.hasNext()) 
		{
			ClassInfo2 info = (ClassInfo2) rootCursor.next();
			if (info.className == null || info.file == null)
				continue;

			String parent = info.file.getParent();
			if (parent == null)
				continue;

			// A trailing separator is stripped so that getClassRoot gets the directory in one
			// form.
			int last = parent.length() - 1;
			if (parent.charAt(last) == File.separatorChar)
				parent = parent.substring(0, last);

			pathSet.add(getClassRoot(parent, info.className));
		}

		StringBuilder messages = new StringBuilder();
		List fileList = new ArrayList();

		Collection infoArray = nodeMap.values();
		Iterator i = infoArray.iterator();
		while (i.hasNext()) 
		{
			ClassInfo2 info = (ClassInfo2) i.next();
			if (info.className == null)
				continue;
			
			// Only classes with bit 20 (0x100000) in their flags are searched. The long cast binds
			// before the shift.
			if ((info.flags & (long) 1 << 20) == 0)
				continue;
			
			if (constrainClassName != null && !info.className.equals(constrainClassName))
				continue;
			
			Node cgNode = info.node;
			if (cgNode == null)
				continue;
			
			if (freshSelection && !layout.isSelected(cgNode))
				continue;

			// Nested classes map to the file of their outermost class. For example, "a.b.C$D"
			// looks for "a/b/C" plus labelStrings[5] under each root.
			int quotePos = info.className.indexOf('$');
			String packagePath;
			if (quotePos >= 0)
				packagePath = info.className.substring(0, quotePos);
			else
				packagePath = info.className;
			
			packagePath = packagePath.replace('.', File.separatorChar);
			String relPath = packagePath + labelStrings[5];
			File found = null;
			boolean ambiguous = false;

			Iterator matchCursor = pathSet.iterator();
			while (matchCursor.hasNext()) 
			{
				String path = (String) matchCursor.next();

				File entry = new File(path, relPath);
				if (!entry.exists())
					continue;

				// A file found under two roots is reported and opened from neither. found is
				// cleared so that the missing-file message is not added as well.
				if (found != null) 
				{
					messages.append(labelStrings[2] + relPath + labelStrings[0]
							+ found.getAbsolutePath() + labelStrings[3]
							+ entry.getAbsolutePath() + labelStrings[4]);
					ambiguous = true;
					found = null;
					break;
				}

				found = entry;
			}

			if (found != null)
				fileList.add(found);
			else if (!ambiguous)
				messages.append (labelStrings[1] + relPath
						+ labelStrings[4]);
		}

		// All messages are collected and shown in one dialog after the loop.
		if (messages.length() > 0)
			Dialogs.showInformationMessage(getContentPaneComponent(),
					messages.toString());

		if (fileList.size() > 0) 
		{
			notifyAdded(fileList);
			notifyChanged(false);
		}
	}

	/**
	 * Creates and shows the options dialog box.
	 */
	public void showOptions() 
	{
		// Built on first call and reused afterwards. Later calls only reposition and show it.
		if (optionsDialog == null) 
		{
			optionsDialog = new CloseAwareDialog (this, topLevelWindow);
			optionsDialog.setTitle(labelStrings[329]
					+ app.getBaseName());
			GBLPanel options = new GBLPanel();
			optionsDialog.getContentPane().add(options);
			optionBoxes = new JCheckBox[optionNames.length];
			options.addLabel(labelStrings[330], 34305);
			for (int i = 0; i < optionNames.length; i++) 
			{
				JCheckBox check = new JCheckBox(optionNames[i]);
				check.addActionListener(this);
				// A heading label is inserted before the fourth option. The third option is added
				// without the 1024 layout bit.
				if (i == 3)
					options.addLabel(labelStrings[327], 33793);
				options.add(check, 0x8001 | (i != 2 ? 1024 : 0));

				optionBoxes[i] = check;
			}

			autoSizeBox = new JCheckBox(labelStrings[316]);
			options.add(autoSizeBox, 32769);
			autoSizeBox.setSelected(autoFit);
			autoSizeBox.addActionListener(this);

			options.addLabel(labelStrings[328], 32768);

			layoutChooser = new BaseCombo(labelStrings[328]);

			layoutChooser.addItem(labelStrings[321]);
			layoutChooser.addItem(labelStrings[299]);
			layoutChooser
					.addItem(labelStrings[308]);
			layoutChooser.setSelectedIndex(currentZoomIndex);
			layoutChooser.addActionListener(new ComboActionListener(this));

			options.add(layoutChooser, 32905);

			options.add(new JPanel (false), 1433);
			options.addButtonPanel(labelStrings[301],
					labelStrings[301],
					515, this);
			options.finish();

			updateVisibilityBoxes();
		}

		// Packed only when hidden, so an open dialog keeps its current size.
		if (!optionsDialog.isVisible())
			optionsDialog.pack();
		optionsDialog.setLocationRelativeTo(getContentPaneComponent());
		optionsDialog.setVisible(true);
	}

	/**
	 * Preview or print according to current preferences.
	 */
	private void print (boolean justPrint) 
	{
		Preferences settings = app.getSettings();
		Layout.PrintData info = new Layout.PrintData(
			null,
			settings.getDoubleValue(24),
			settings.getDoubleValue(25),
			settings.getDoubleValue(22),
			settings.getDoubleValue(23),
			settings.getDoubleValue(33),
			settings.getDoubleValue(34),
			settings.getDoubleValue(35),
			settings.getDoubleValue(36),
			settings.getBoolValue(21),
			settings.getIntValue(84),
			settings.getIntValue(85));

		String errorMessage;

		if (justPrint)
			errorMessage = layout.printPreview (info);
		else
			errorMessage = layout.print (info);

		if (errorMessage != null)
			Dialogs.showErrorMessage (getContentPaneComponent(),
					errorMessage);
	}

	/**
	 * Centers the view on the given node.
	 */
	public void centerOnNode (Node shiftNode) 
	{
		double worldX = shiftNode.getX();
		double worldY = shiftNode.getY();
		// The node's world position is placed at the middle of the view.
		layout.setFractionalViewOffsets (worldX, worldY, .5, .5, null);
	}

	/**
	 * Shows the menu for a member when a class node or edge is active.
	 */
	private void showMemberDetails (SymbolEntry match) 
	{
		// Menus are shown only while a class node or class edge is the active item.
		if (clipboardContent == null)
			return;

		if (!(clipboardContent instanceof FileNode)
				&& !(clipboardContent instanceof ClassEdge))
			return;

		showLinkMenu(match, 0, 0, true);
	}

	private void showPopup(int mouseX, int mouseY) 
	{
		if (clipboardContent == null)
			return;

		if (!(clipboardContent instanceof FileNode)
				&& !(clipboardContent instanceof ClassEdge))
			return;

		// locationToIndex returns -1 for an empty list.
		int matchIndex = nodeList.locationToIndex(new Point(mouseX, mouseY));
		if (matchIndex < 0)
			return;

		Object match;
		// A right click on an unselected row uses that row at once. Its selection is deferred with
		// invokeLater, so the popup does not wait for it.
		if (!nodeList.isSelectedIndex(matchIndex)) 
		{
			match = nodeList.getModel().getElementAt(matchIndex);
			SwingUtilities.invokeLater (new IndexSelectionTask(this, matchIndex));
		} 
		else
			match = nodeList.getSelectedValue();

		if (match == null)
			return;

		// Every element of nodeList must be an ItemInfo.
		ItemInfo listObject = (ItemInfo) match;

		// Items with a positive count get the shared context menu.
		if (listObject.categoryCount > 0) 
		{
			// Static, so it is built once and shared by every window of this class.
			if (contextMenu == null) 
			{
				contextMenu = new ActionMenu(new JMenuItem[] 
				{
					new MenuItem(
							labelStrings[158])
				}, null);
			}
			contextMenu.show(nodeList, mouseX, mouseY);
			return;
		}

		SymbolEntry member = listObject.entry;

		if (member.hidden)
			return;

		showLinkMenu (member, mouseX, mouseY, false);
	}
}
