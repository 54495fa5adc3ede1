/*
 * Provides the shared frame of a presentation viewer. It holds the display settings of one
 * instance, builds the toolbar controls, and switches the shown panel between the main view, an
 * error panel and a size-limit panel. build() must run first: it creates the sub-viewers, fills
 * the settings from a saved XML element or from the per-class defaults, and derives the
 * orientation index that selects the anchor. The first updateGui() then builds the panels and
 * toolbars from those settings, and the toolbar listeners write back into the same Settings object
 * before asking initData to rebuild or refresh. toXML() stores only the fields that differ from
 * lazily captured global defaults, and loadSettings() reads them back under the same keys.
 */
package solsavo.viewer.presentation;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import solsavo.Viewer;
import solsavo.tool.SolsaVoDialog;
import solsavo.viewer.Anchor;
import solsavo.viewer.LabelHorzPosition;
import solsavo.viewer.LabelVertPosition;
import solsavo.viewer.Sizes;
import solsavo.viewer.ViewerDefaultSize;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerTransparency;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.AwtSwingUtils;
import unnamed.BaseButton;
import unnamed.DecimalLabel;
import unnamed.Dialogs;
import unnamed.DualIconToggleButton;
import unnamed.IconLoader;
import unnamed.IconName;
import unnamed.NamedTextArea;
import unnamed.NamedTextField;
import unnamed.ResizableToolBar;
import unnamed.XmlException;
import unnamed.XmlUtil;

/**
 * Base class for presentation viewers. Holds the settings, toolbars and
 * error panels that are shared by its subclasses.
 */
public abstract class PresentationView implements Viewer {
   /**
    * Mutable display options for one viewer instance. Listeners write into it directly, so every
    * holder of the same reference sees each change at once.
    */
   protected static class Settings implements Cloneable {
      public boolean showVertical;
      public boolean showReversed;
      public boolean showEmbedded;
      public boolean showSimple;
      public boolean showRound;
      /**
       * The width slider label shows this value divided by 10, so 40 displays as 4.0. Capture and
       * loading clamp it to MIN_ELEMENT_CHARS..MAX_ELEMENT_CHARS.
       */
      public int elementChars = 40;
      /**
       * Exponent of the font scale: the factor is 2^((fscale-40)/20), so 40 gives 1.0, 60 gives
       * 2.0 and 20 gives 0.5.
       */
      public int fscale = 40;
      public boolean animate = true;
      /**
       * Stored in milliseconds, but the delay slider moves in steps of 50, so the default of 1000
       * sits at slider position 20.
       */
      public int animateDelay = 1000;    // in milliseconds!

      /**
       * Field-by-field copy through Object.clone. Every field declared here is a primitive, so
       * changing the copy does not touch the original.
       */
      public Settings getCopy() {
         try {
            return (Settings) clone();
         }
         catch (CloneNotSupportedException e) {
            return null;
         }
      }
   }

   /**
    * Feature bits passed to the constructor and tested with masks. They combine with OR, so
    * ANIMATE | ROUND is 0x3. VERTICAL and REVERSIBLE together select the rotate button, and
    * VERTICAL alone selects the vertical toggle.
    */
   public static final int ANIMATE = 0x1;
   public static final int ROUND = 0x2;
   public static final int VERTICAL = 0x4;
   public static final int REVERSIBLE = 0x8;
   public static final int CCW = 0x10;

   /**
    * Looked up by index across the class as labels, tooltips, XML keys and BorderLayout positions.
    * Each index carries a fixed role, so the entries must not be reordered.
    */
   private static String[] strings = {
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars(""))};

   /*
    * The order of these icons determines the order
    * they appear when clicking on the rotate button.
    */
   private static IconName[] rotateIcons = {IconName.DIR_RIGHT, IconName.DIR_DOWN,
                                            IconName.DIR_LEFT, IconName.DIR_UP};

   /*
    * Should match the rotateIcons above
    */
   private static String[] rotateToolTips = {unscrambleString(scrambleChars("")),
                                             unscrambleString(scrambleChars("")),
                                             unscrambleString(scrambleChars("")),
                                             unscrambleString(scrambleChars(""))};

   /**
    * Anchor for each orientation index 0..3, where bit 0 means vertical and bit 1 means reversed.
    * build() and loadSettings() pass ANCHORS[orientation] to initData.
    */
   static Anchor[] ANCHORS = {Anchor.TOP_LEFT, Anchor.TOP_LEFT,
                              Anchor.TOP_RIGHT, Anchor.BOTTOM_LEFT};

   private static final int MIN_ZERO = 0;

   /**
    * The delay slider runs from MIN_ZERO to MAX_ANIMATE_DELAY / 50 = 80 steps of 50 ms.
    * loadSettings clamps saved delays to 0..4000.
    */
   private static final int MAX_ANIMATE_DELAY = 4000; //milliseconds

   /**
    * Range of the width slider and of the clamp in captureSettings and loadSettings. A saved 300
    * loads as 250, and a saved 5 loads as 10.
    */
   private static final int MIN_ELEMENT_CHARS = 10;
   private static final int MAX_ELEMENT_CHARS = 250;

   /**
    * Assigned in build(). Until then getSettings() returns null, so no toolbar can be built before
    * build() runs.
    */
   private Settings settings;

   /**
    * Created on first use by getGlobalSettings(). toXML compares against it, so only fields that
    * differ from it are written.
    */
   private Settings globalSettings;

   /**
    * True while the displayed values are objects. When it is false, the embedded toggle is hidden
    * and showEmbedded() reports true.
    */
   private boolean objectValues = true;

   /** The component that contains the entire viewer GUI. */
   private JPanel mainPanel;

   /**
    * The panel returned by createGui(). It sits inside mainPanel and is also the reference used to
    * place the size-limit dialog.
    */
   private JPanel guiPanel;

   /** Used instead of main panel when an error condition exists in this view family. */
   private GBLPanel errorPanel;

   /** Used instead of main panel when the size limit would be exceeded for this view. */
   private GBLPanel sizeLimitPanel;

   /** The number of views. */
   int viewCount;

   /** The delegate viewers that make up this viewer's interface. */
   SubViewer[] subViewers;

   /** The split pane that contains two subViewer components. */
   JSplitPane splitPane;

   /** The error text. */
   JTextArea errorText;

   /**
    * Text area of sizeLimitPanel. updateGui fills it only when the size-limit panel replaces the
    * view.
    */
   private JTextArea sizeLimitText;

   /** Feature flags. */
   private int flags;

   /**
    * Buttons from addExtraButton, newest first. The list stays null until the first button is
    * added.
    */
   private List extraButtons;

   /**
    * If true, the size-limit message is shown as a notice below the view
    * instead of replacing the view.
    */
   boolean showSizeLimitMessage;

   /** Set once updateGui() has been called. */
   private boolean guiUpdated;

   // Relevant buttons

   /** Button for toggling between horizontal and vertical orientation. */
   JToggleButton verticalToggle;

   /** Button for rotating the display to the next layout orientation. */
   private AbstractButton rotateButton;

   /**
    * The orientation: bit 0 is set for vertical, bit 1 for reversed.
    */
   int orientation;

   /**
    * If true, the rotate button steps backward through the orientations.
    */
   boolean counterClockwise;

   /** Button for toggling between inline and reference display. */
   JToggleButton embeddedToggle;

   /**
    * Button for toggling between simple and full node display.
    * Hidden for primitive values when noSimpleForPrimitives() is true.
    */
   JToggleButton simpleToggle;

   /** Button for toggling between rectangular and rounded display. */
   JToggleButton roundToggle;

   /** Button for turning animation on and off. */
   JToggleButton animateToggle;

   /** A toolbar label whose text is set by setSizeLabelText(). */
   private JLabel sizeLabel;

   /** A text label placed below the main panel for the size-limit notice. */
   private JLabel limitNoticeLabel;

   /**
    * The toolbar containing the animation controls.
    * Initially invisible, unless animation is on.
    */
   JToolBar animateToolBar;

   /**
    * A non-null value makes updateGui show the error panel. The error panel's button clears it.
    */
   private String errorMessage;

   /**
    * Set by sizeLimitExceeded. Depending on showSizeLimitMessage, it either replaces the view or
    * shows a notice below it. The size-limit panel's button clears it.
    */
   String sizeLimitMessage;

   boolean unusedFlag;

   /** Data passed to build(). */
   ViewerInitData initData;

   /** If true, the main panel is a scrollable root. */
   private boolean useAlternateLayout;

   /** First extra flag passed to the four-argument constructor. */
   boolean alternateFlagN;

   /** Second extra flag passed to the four-argument constructor. */
   boolean alternateFlagO;

   /** Slider for the font scale. */
   JSlider fontScaleSlider;

   /** Slider for the element width. */
   JSlider elementSizeSlider;

   /**
    * Shared by both main panel classes through setViewerTransparent. When it is true, their
    * paintComponent skips the black and white fill.
    */
   private boolean viewerTransparent;

   /**
    * Only one or two views are accepted; more than two raises an Error before the array is built.
    * The CCW bit is read into counterClockwise once, here.
    */
   public PresentationView(int flags, int views) {
      this.flags = flags;
      counterClockwise = (flags & CCW) != 0;
      viewCount = views;
      if (viewCount > 2) {
         throw new Error(strings[37]);
      }

      // The slots stay null until build() fills them through SubViewer.createSubViewer.
      subViewers = new SubViewer[viewCount];
      // the actual components are not built until the GUI is updated
   }

   /**
    * Behaves like the two-argument form, but selects ScrollableMainRoot as the main panel and
    * records the two extra flags.
    */
   public PresentationView(int flags, int views,
                       boolean alternateFlagN,
                       boolean alternateFlagO) {
      this(flags, views);

      this.useAlternateLayout = true;
      this.alternateFlagN = alternateFlagN;
      this.alternateFlagO = alternateFlagO;
   }

   /**
    * Creates the sub-viewers and initializes the settings, from the saved
    * element if one is given.
    */
   public void build(ViewerInitData data, Element elem) {
      // initData must be set first, because loadSettings, the anchor update below and all later
      // GUI building go through it.
      initData = data;

      for (int i = 0; i < viewCount; i++) {
         // Creates one sub-viewer per view, each tied to this viewer and the same init data.
         subViewers[i] = SubViewer.createSubViewer(this, data);
      }

      // With a saved element, the settings start from freshly captured defaults and the saved
      // values are laid over them. loadSettings also derives the orientation and sets the anchor.
      if (elem != null) {
         settings = createGlobalSettings();
         captureSettings(settings);
         loadSettings(elem);
      }
      else {
         // Without a saved element, this instance takes the settings returned by getSettingsCopy
         // for the per-class settings.
         settings = getSettingsCopy(getPerClassSettings());
         // The orientation is vertical as bit 0 plus reversed as bit 1. For example, vertical and
         // reversed gives 3, which selects ANCHORS[3].
         orientation = (getSettings().showVertical ? 1 : 0) + (getSettings().showReversed ? 2 : 0);
         initData.setAnchor(ANCHORS[orientation], false);
      }
   }

   /**
    * Called only from the first updateGui(). The panels are built before the controls, and each is
    * handed to initData.
    */
   private void buildGui() {
      buildMainPanels();
      buildControls();
   }

   private void buildControls() {
      // Stacks the main toolbar above the optional animation bar and passes the box to initData as
      // its controls.
      Box controlBox = new Box(BoxLayout.Y_AXIS);
      controlBox.add(createToolBar());
      if ((flags & ANIMATE) != 0) {
         controlBox.add(createAnimateBar());
      }
      initData.setControls(controlBox);
   }

   /**
    * Create the main panel, the error panel and the size-limit panel.
    */
   private void buildMainPanels() {
      // createGui is the subclass hook. It runs here, on the first updateGui, not in the
      // constructor.
      guiPanel = createGui();
      guiPanel.setDoubleBuffered(true);     // any GUI that may scroll should be double-buffered

      // The four-argument constructor selects the scrollable root. Both roots draw the same framed
      // background.
      mainPanel = useAlternateLayout ? new ScrollableMainRoot() : new MainRoot();
      mainPanel.setOpaque(false);
      mainPanel.setLayout(new BorderLayout());

      // An empty key gives a null constraint, which BorderLayout places in the center.
      mainPanel.add(guiPanel, strings[27].length() == 0 ? null : strings[27]);

      limitNoticeLabel = new JLabel("");
      limitNoticeLabel.setVisible(false);
      // The notice label is added only when its position key is non-empty. It stays hidden until
      // updateLimitNotice shows it.
      if (strings[35].length() > 0) mainPanel.add(limitNoticeLabel, strings[35]);

      // With two views, a split pane holds both sub-viewer components and gives each half of any
      // extra space. build() must have filled both subViewers slots before this runs.
      if (viewCount > 1) {
         splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
         splitPane.setDividerLocation(1.0);
         splitPane.setResizeWeight(0.5);
         splitPane.setOneTouchExpandable(true);
         splitPane.setLeftComponent(subViewers[0].getComponent());
         splitPane.setRightComponent(subViewers[1].getComponent());
      }

      // The error panel's button clears errorMessage and redraws through ErrorResetListener.
      errorPanel = new ScrollableGBLPanel();
      errorPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      errorText = new NamedTextArea(1, 25, strings[31]);
      errorText.setEditable(false);
      errorText.setLineWrap(true);
      errorText.setWrapStyleWord(true);
      // The holder centers the wrapped text area inside the error panel.
      ErrorTextHolder verticalCenteringHolder = new ErrorTextHolder(errorText);
      errorPanel.add(verticalCenteringHolder, 1439);
      errorPanel.addButtonPanel(strings[33], null, 515, new ErrorResetListener());
      errorPanel.finish();

      // The size-limit text sits in a scroll pane. The panel's button clears sizeLimitMessage
      // through SizeLimitListener.
      sizeLimitPanel = new GBLPanel();
      sizeLimitPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      sizeLimitText = new NamedTextArea(strings[32]);
      sizeLimitText.setEditable(false);
      sizeLimitText.setLineWrap(true);
      sizeLimitText.setWrapStyleWord(true);
      sizeLimitPanel.add(new JScrollPane(sizeLimitText), 543);
      sizeLimitPanel.addButtonPanel(strings[34], null, 515, new SizeLimitListener());
      sizeLimitPanel.finish();

      // Registers the main panel with index 0; updateGui uses 1 for the error panel and 2 for the
      // size-limit panel.
      initData.setMainPanel(mainPanel, 0);
   }

   /**
    * @return A component that represents the core of the GUI (all views that aren't error or "too big").
    */
   public abstract JPanel createGui();

   /**
    * @return a Settings instance.
    */
   public abstract Settings createGlobalSettings();

   /**
    * Defaults shared by the subclass. build() passes them to getSettingsCopy to obtain this
    * instance's Settings.
    */
   public abstract Settings getPerClassSettings();

   public abstract Settings getSettingsCopy(Settings perClassSettings);

   /**
    * Add a button after the standard toolbar buttons.
    */
   protected void addExtraButton(AbstractButton b) {
      // Inserting at index 0 puts the latest button first, so the buttons appear in reverse order
      // of the calls. Only buttons added before the first updateGui reach the toolbar.
      if (extraButtons == null) {
         extraButtons = new ArrayList();
      }
      extraButtons.add(0, b);
   }

   /**
    * Builds the controls in a fixed order, each starting from getSettings(), so build() must
    * already have run. The flags decide which orientation, round and animation controls exist.
    */
   private JToolBar createToolBar() {
      JToolBar toolBar = new ResizableToolBar();
      toolBar.setMargin(new Insets(0, 0, 0, 0));
      toolBar.setFloatable(false);
      if ((flags & VERTICAL) != 0 && (flags & REVERSIBLE) != 0) {
         // The icon shows the orientation the next click leads to. Clockwise adds 1 and
         // counter-clockwise adds 3 (one step back, mod 4), so from orientation 0 the index is 1
         // or 3.
         int update = counterClockwise ? 3 : 1;
         int index = (orientation + update) % 4;
         rotateButton = new BaseButton(null,
                                       IconLoader.getIcon(rotateIcons[index]),
                                       strings[13]);
         rotateButton.setToolTipText(strings[23] + rotateToolTips[index] + "");
         rotateButton.addActionListener(new RotationListener());
         toolBar.add(rotateButton);
         updateRotateIcon();
      }
      else if ((flags & VERTICAL) != 0) {
         verticalToggle = new DualIconToggleButton(strings[11],
                                                   strings[9],
                                                   IconLoader.getIcon(IconName.HORIZONTAL),
                                                   IconLoader.getIcon(IconName.VERTICAL),
                                                   strings[19]);
         verticalToggle.setSelected(getSettings().showVertical);
         verticalToggle.addActionListener(new VerticalToggleListener());
         toolBar.add(verticalToggle);
      }

      embeddedToggle = new DualIconToggleButton(strings[18],
                                                strings[21],
                                                IconLoader.getIcon(IconName.UNEMBEDDED),
                                                IconLoader.getIcon(IconName.EMBEDDED),
                                                strings[17]);
      // Hidden for non-object values, the same way setValuesAreObjects hides it later.
      embeddedToggle.setVisible(objectValues);
      embeddedToggle.setSelected(getSettings().showEmbedded);
      embeddedToggle.addActionListener(new EmbeddedToggleListener());
      toolBar.add(embeddedToggle);

      simpleToggle = new DualIconToggleButton(strings[24],
                                            strings[14],
                                              IconLoader.getIcon(IconName.NORMAL),
                                            IconLoader.getIcon(IconName.SIMPLE),
                                            strings[30]);
      // Only viewers that opt in through noSimpleForPrimitives hide the simple toggle for
      // primitive values.
      if (noSimpleForPrimitives()) {
         simpleToggle.setVisible(objectValues);
      }
      simpleToggle.setSelected(getSettings().showSimple);
      simpleToggle.addActionListener(new SimpleToggleListener());
      toolBar.add(simpleToggle);

      // roundToggle exists only with the ROUND flag. hasRoundButton() checks it, so the two
      // setEnabled calls below must come after this block.
      if ((flags & ROUND) != 0) {
         roundToggle = new DualIconToggleButton(strings[26],
                                                strings[16],
                                                IconLoader.getIcon(IconName.RECT_NODE),
                                                IconLoader.getIcon(IconName.ROUND_NODE),
                                                strings[22]);
         roundToggle.setSelected(getSettings().showRound);
         roundToggle.addActionListener(new RoundToggleListener());
         toolBar.add(roundToggle);
      }

      // While round nodes are selected, showEmbedded and showSimple are forced true, so their
      // toggles are disabled. This is evaluated only when the toolbar is built.
      embeddedToggle.setEnabled(!hasRoundButton());
      simpleToggle.setEnabled(!hasRoundButton());

      if ((flags & ANIMATE) != 0) {
         animateToggle = new DualIconToggleButton(strings[12],
                                          strings[25],
                                          IconLoader.getIcon(IconName.ANIMATE_OFF),
                                          IconLoader.getIcon(IconName.ANIMATE_ON),
                                          strings[10]);
         animateToggle.setSelected(getSettings().animate);
         animateToggle.addActionListener(new AnimateToggleListener());
         toolBar.add(animateToggle);
      }

      // Extra buttons follow the standard ones, in list order.
      if (extraButtons != null) {
         for (Iterator it = extraButtons.iterator(); it.hasNext();) {
            AbstractButton button = (AbstractButton) it.next();
            toolBar.add(button);
         }
      }

      /*
       * Size slider controls
       */
      toolBar.addSeparator();

      // node size
      JPanel elementSizePanel = new JPanel(false);
      elementSizePanel.setLayout(new BorderLayout());
      elementSizePanel.setBorder(BorderFactory.createEtchedBorder());

      //Create the slider.
      elementSizeSlider = new JSlider(MIN_ELEMENT_CHARS, MAX_ELEMENT_CHARS, getSettings().elementChars);
      elementSizeSlider.getAccessibleContext().setAccessibleName(strings[20]);
      elementSizeSlider.setMajorTickSpacing(30);
      elementSizeSlider.setPaintTicks(false);
      JLabel label = new JLabel(strings[4]);
      // The caption and the value display are added only when their position keys are non-empty.
      if (strings[29].length() > 0) elementSizePanel.add(label, strings[29]);
      elementSizePanel.add(elementSizeSlider, strings[27].length() == 0 ? null : strings[27]);
      DecimalLabel elementSizeLabel = new DecimalLabel();
      // The value label shows the width divided by 10; the default 40 shows as 4.0.
      elementSizeLabel.setValue((double) getSettings().elementChars / 10);
      if (strings[28].length() > 0) elementSizePanel.add(elementSizeLabel, strings[28]);

      toolBar.add(elementSizePanel);
      elementSizeSlider.addChangeListener(new WidthSliderListener(elementSizeLabel));

      // font size
      toolBar.addSeparator();
      JPanel fontScalePanel = new JPanel(false);
      fontScalePanel.setLayout(new BorderLayout());
      fontScalePanel.setBorder(BorderFactory.createEtchedBorder());

      // The range -20..80 gives factors from 2^-3 = 0.125 to 2^2 = 4.0.
      fontScaleSlider = new JSlider(-20, 80, getSettings().fscale);
      fontScaleSlider.getAccessibleContext().setAccessibleName(strings[15]);
      fontScaleSlider.setMajorTickSpacing(10);
      fontScaleSlider.setPaintTicks(false);

      //Create the labels.
      label = new JLabel(strings[6]);
      if (strings[29].length() > 0) fontScalePanel.add(label, strings[29]);
      fontScalePanel.add(fontScaleSlider, strings[27].length() == 0 ? null : strings[27]);
      DecimalLabel decimalLabel = new DecimalLabel();
      if (strings[28].length() > 0) fontScalePanel.add(decimalLabel, strings[28]);

      toolBar.add(fontScalePanel);
      // Initial factor display, using the same formula as ScaleSliderListener and scaleFont. For
      // example, fscale 50 shows about 1.41.
      decimalLabel.setValue(Math.pow(2.0, (double) (getSettings().fscale - 40) / 20.0));
      fontScaleSlider.addChangeListener(new ScaleSliderListener(decimalLabel));

      toolBar.addSeparator();
      // Empty until setSizeLabelText supplies text.
      sizeLabel = new JLabel();
      toolBar.add(sizeLabel);

      return toolBar;
   }

   private JToolBar createAnimateBar() {
      /*
       * Create the toolBar containing the animation controls. Initialize it to
       * be invisible, unless animation is on.
       */
      animateToolBar = new ResizableToolBar();
      // Hidden while animation is off. AnimateToggleListener switches the visibility together with
      // the setting.
      animateToolBar.setVisible(getSettings().animate);
      animateToolBar.setMargin(new Insets(0, 0, 0, 0));
      animateToolBar.setFloatable(false);

      JLabel animateSliderLabel = new JLabel(strings[39]);
      animateToolBar.add(animateSliderLabel);
      // Shows the delay in seconds: 1000 / 100.0 / 10.0 gives 1.0.
      PlaceholderLabel animateTimeLabel = new PlaceholderLabel(this,
            String.valueOf(getSettings().animateDelay / 100.0 / 10.0) +
            strings[40]);
      
      //Create the animate delay slider.
      JSlider animateSlider = new JSlider(MIN_ZERO, MAX_ANIMATE_DELAY / 50, 
            getSettings().animateDelay / 50);
      animateSlider.getAccessibleContext().setAccessibleName(strings[39]);
      animateSlider.setMajorTickSpacing(20);
      animateSlider.setPaintTicks(false);
      animateSlider.setToolTipText(strings[41]);
         
      // The listener converts back by multiplying by 50. A delay that is not a multiple of 50,
      // such as 1030, starts at slider 20 through integer division.
      animateSlider.addChangeListener(new AnimateSliderListener(animateSlider, animateTimeLabel));
      animateToolBar.add(animateSlider);
      animateToolBar.add(animateTimeLabel);
      
      return animateToolBar;
   }

   /**
    * @return A Settings object that indicates the 
    *         settings to use for this instance of the viewer.
    */
   protected Settings getSettings() {
      // Null until build() has run.
      return settings;
   }

   /**
    * @return A Settings object that indicates the default settings 
    *         to use for any new instance of the viewer.
    */
   protected Settings getGlobalSettings() {
      // Created and captured once, on first use. Later calls return the same object, so it stays
      // the baseline that toXML compares against.
      if (globalSettings != null) {
         return globalSettings;
      }
      globalSettings = createGlobalSettings();
      captureSettings(globalSettings);
      return globalSettings;
   }

   /**
    * Fills the orientation, display and width fields from the default getters and clamps the
    * width, so 300 becomes 250. The font scale and animation fields keep the values the object was
    * created with.
    */
   private void captureSettings(Settings settings) {
      settings.showVertical = isVertical();
      settings.showReversed = isReversed();
      settings.showEmbedded = isEmbedded();
      settings.showSimple = isSimple();
      settings.showRound = isRound();
      settings.elementChars = getElementWidth();
      if (settings.elementChars < MIN_ELEMENT_CHARS) {
         settings.elementChars = MIN_ELEMENT_CHARS;
      }
      if (settings.elementChars > MAX_ELEMENT_CHARS) {
         settings.elementChars = MAX_ELEMENT_CHARS;
      }
   }

   /**
    * The defaults read by captureSettings: here every flag is false and the width is 40.
    */
   public boolean isVertical() {
      return false;
   }

   public boolean isReversed() {
      return false;
   }

   public boolean isEmbedded() {
      return false;
   }

   public boolean isSimple() {
      return false;
   }

   public boolean isRound() {
      return false;
   }

   public int getElementWidth() {
      return 40;
   }

   /**
    * For use in derived classes to perform class-specific configuration.
    * Rather than override updateUI(), override this configure() method.
    */
   public abstract void configure();

   /**
    * Sets the error message shown by the next updateGui().
    */
   public void setError(String message) {
      // Only stores the message; nothing changes on screen until updateGui runs.
      errorMessage = message;
   }

   public void sizeLimitExceeded(String message) {
      // Only stores the message; updateGui decides between the panel and the notice.
      sizeLimitMessage = message;
   }

   /**
    * Builds the GUI if needed, then shows the error panel, the size-limit
    * panel or the main panel.
    */
   public void updateGui() {
      // Set first, so that MainRoot.addNotify repeats updateGui whenever the panel joins a
      // hierarchy again.
      guiUpdated = true;
      // Lazy build: the first call creates all panels and toolbars.
      if (mainPanel == null) {
         buildGui();
      }
      errorText.setText(errorMessage == null ? "" : errorMessage);
      // When showSizeLimitMessage is set, the message becomes a notice under the main view instead
      // of its own panel, so sizeMsg is null here.
      String sizeMsg = showSizeLimitMessage ? null : sizeLimitMessage;
      sizeLimitText.setText(sizeMsg == null ? "" : sizeMsg);

      // Precedence runs error first, then size limit, then the main view. With both messages set,
      // only the error panel appears until it is reset.
      if (errorMessage != null) {
         initData.setMainPanel(errorPanel, 1);
      }
      else if (sizeMsg != null) {
         initData.setMainPanel(sizeLimitPanel, 2);
      }
      else {
         initData.setMainPanel(mainPanel, 0);
      }
      updateLimitNotice();
   }

   private void updateLimitNotice() {
      // The notice shows only when a size-limit message exists and notices are enabled. In every
      // other case the label is hidden.
      boolean notice = (sizeLimitMessage != null && showSizeLimitMessage);
      if (notice) {
         limitNoticeLabel.setText(strings[38]);
         limitNoticeLabel.setVisible(true);
      }
      else {
         limitNoticeLabel.setVisible(false);
      }
   }

   public boolean valuesAreObjects() {
      return objectValues;
   }

   public boolean showVertical() {
      return getSettings().showVertical;
   }

   public boolean showReversed() {
      return getSettings().showReversed;
   }

   public boolean showEmbedded() {
      // True if the setting is on, if round nodes are active, or if the values are primitives.
      return getSettings().showEmbedded || hasRoundButton() || !objectValues;
   }

   /**
    * @return True if elements should be shown in simple form.
    */
   public boolean showSimple() {
      // Round nodes force the simple form as well.
      return getSettings().showSimple || hasRoundButton();
   }

   /**
    * @return True if elements should be show using round-ends rather than
    * rectangles.
    */
   public boolean showRound() {
      return hasRoundButton();
   }

   /**
    * Does the viewer have a round button and are round nodes selected?
    */
   private boolean hasRoundButton() {
      // roundToggle is null without the ROUND flag and before the toolbar is built, so in either
      // case a stored showRound has no effect here.
      return getSettings().showRound && roundToggle != null;
   }

   public boolean setValuesAreObjects(boolean flag) {
      // Returns whether the flag changed; repeating the current value leaves the buttons
      // untouched. The toggles are null before the first updateGui, hence the null checks.
      if (objectValues == flag) {
         return false;
      }
      objectValues = flag;
      if (embeddedToggle != null) {
         embeddedToggle.setVisible(objectValues);
      }
      if (noSimpleForPrimitives() && simpleToggle != null) {
         simpleToggle.setVisible(objectValues);
      }
      return true;
   }

   /**
    * @return true if changes should be animated.
    */
   public boolean animate() {
      return getSettings().animate;
   }

   /**
    * @return the animation delay in milliseconds
    */
   public int getAnimateDelay() {
      return getSettings().animateDelay;
   }

   /**
    * @return the element width setting.
    */
   public int getElementChars() {
      return getSettings().elementChars;
   }

   /**
    * If this is true, the simple/full button will be hidden
    * when the viewer is a primitive-valued viewer.
    */
   public boolean noSimpleForPrimitives() {
      return false;
   }

   /**
    * Sets the text of the size label in the toolbar.
    *
    * @param txt the label's text
    */
   public void setSizeLabelText(String txt) {
      // sizeLabel exists only after the first updateGui.
      sizeLabel.setText(txt);
   }

   public void setSelectionViewValue(int idx, Value val, DebugContext ctx, String title, String iconName, boolean delegate) {
      // Sets the value on sub-viewer idx at once. Showing or closing the secondary window is
      // deferred to the event queue, and a null val closes it.
      subViewers[idx].setValue(val, ctx, title, iconName, delegate);

      SwingUtilities.invokeLater(new WindowCloseListener(val));
   }

   /**
    * The font size grows by 2^((fscale-40)/20), so a 12-point font at fscale 60 becomes 24 points.
    * The derived font is always bold.
    */
   protected Font scaleFont(Font font) {
      /*
        * Compute the new size.
        */
        float newSize = font.getSize()*(float) Math.pow(2.0,
                 (getSettings().fscale - 40) / 20.0);
        return font.deriveFont(Font.BOLD, newSize);
   }

   /**
    * Asks for a new trace size limit. Not supported here; this always
    * throws a runtime exception.
    */
   public void changeSizeLimit() {
      throw new RuntimeException(strings[36]);
   }

   /**
    * Display a modal dialog requesting a new size limit.
    * @param guiMessage the message shown in the dialog.
    * @param maxSafeSize the maximum safe size limit (if greater than this, a confirmation will be requested)
    * @param minSize the absolute minimum size limit
    * @return the new size limit.
    */
   public int getNewSizeLimit(String guiMessage, int maxSafeSize, int minSize) {
      // Finds the window that holds guiPanel, or a default window, to act as the modal dialog's
      // owner.
      Window ancestor = AwtSwingUtils.getAncestorWindowOrDefault(guiPanel);
      SizeLimitDialog dialog;
      if (ancestor instanceof JFrame) {
         dialog = new SizeLimitDialog((JFrame) ancestor, guiMessage,
                 maxSafeSize, minSize);
      } else if (ancestor instanceof JDialog) {
         dialog = new SizeLimitDialog((JDialog) ancestor, guiMessage,
                 maxSafeSize, minSize);
      } else {
         dialog = new SizeLimitDialog((JFrame) ancestor, guiMessage,
                 maxSafeSize, minSize);
      }

      dialog.setLocationRelativeTo(guiPanel);
      // The dialog is modal, so setVisible blocks and newLimit is read after the dialog is
      // disposed. The command matching MESSAGES[4] leaves -1.
      dialog.setVisible(true);
      return dialog.newLimit;
   }

   /**
    * Passes the label position information on to the initData.
    */
   public void setLabelLocation(Point linkRef,
                                LabelHorzPosition hPosRef,
                                LabelVertPosition vPosRef,
                                Point linkVal,
                                LabelHorzPosition hPosVal,
                                LabelVertPosition vPosVal) {
      // Passes the label positions for both the reference and the value link to initData
      // unchanged.
      initData.setLabelPos(linkRef,
                           hPosRef,
                           vPosRef,
                           linkVal,
                           hPosVal,
                           vPosVal);
   }

   /**
    * Compares every stored field with the global defaults. If all match, it appends nothing and
    * returns false. Otherwise it appends one child per differing field and returns true; for
    * example, a changed fscale of 60 alone writes a single integer element.
    */
   public boolean toXML(Document doc, Element elem) {
      Settings prefs = getSettings();
      Settings defaults = getGlobalSettings();

      if (prefs.fscale == defaults.fscale &&
            prefs.elementChars == defaults.elementChars &&
            prefs.showVertical == defaults.showVertical &&
            prefs.showReversed == defaults.showReversed &&
            prefs.showEmbedded == defaults.showEmbedded &&
            prefs.showSimple == defaults.showSimple &&
            prefs.showRound == defaults.showRound &&
            prefs.animate == defaults.animate &&
            prefs.animateDelay == defaults.animateDelay) {
         return false;
      }

      // Each field uses the same strings index here and in loadSettings, so the keys must change
      // together.
      if (prefs.fscale != defaults.fscale) {
         XmlUtil.appendIntElement(doc, elem, strings[6], prefs.fscale);
      }
      if (prefs.elementChars != defaults.elementChars) {
         XmlUtil.appendIntElement(doc, elem, strings[4], prefs.elementChars);
      }
      if (prefs.showVertical != defaults.showVertical) {
         XmlUtil.appendBooleanElement(doc, elem, strings[8], prefs.showVertical);
      }
      if (prefs.showReversed != defaults.showReversed) {
         XmlUtil.appendBooleanElement(doc, elem, strings[2], prefs.showReversed);
      }
      if (prefs.showEmbedded != defaults.showEmbedded) {
         XmlUtil.appendBooleanElement(doc, elem, strings[5], prefs.showEmbedded);
      }
      if (prefs.showSimple != defaults.showSimple) {
         XmlUtil.appendBooleanElement(doc, elem, strings[1], prefs.showSimple);
      }
      if (prefs.showRound != defaults.showRound) {
         XmlUtil.appendBooleanElement(doc, elem, strings[7], prefs.showRound);
      }
      if (prefs.animate != defaults.animate) {
         XmlUtil.appendBooleanElement(doc, elem, strings[0], prefs.animate);
      }
      if (prefs.animateDelay != defaults.animateDelay) {
         XmlUtil.appendIntElement(doc, elem, strings[3], prefs.animateDelay);
      }
      return true;
   }

   /**
    * Lays the values found in elem over the current settings. Children that are missing keep their
    * current values.
    */
   protected void loadSettings(Element elem) {
      Settings curr = getSettings();
      try {
         curr.fscale = XmlUtil.getChildIntegerOrDefault(elem, strings[6], false, curr.fscale);

         Integer elementChars = XmlUtil.getChildInteger(elem, strings[4], false);
         if (elementChars != null) {
            // Clamped into range: 300 loads as 250, and 5 loads as 10.
            curr.elementChars = Math.max(Math.min(elementChars.intValue(), MAX_ELEMENT_CHARS), MIN_ELEMENT_CHARS);
         }

         curr.showVertical = XmlUtil.getChildBooleanOrDefault(elem, strings[8], false, curr.showVertical);
         curr.showReversed = XmlUtil.getChildBooleanOrDefault(elem, strings[2], false, curr.showReversed);
         curr.showEmbedded = XmlUtil.getChildBooleanOrDefault(elem, strings[5], false, curr.showEmbedded);
         curr.showSimple = XmlUtil.getChildBooleanOrDefault(elem, strings[1], false, curr.showSimple);
         curr.showRound = XmlUtil.getChildBooleanOrDefault(elem, strings[7], false, curr.showRound);

         curr.animate = XmlUtil.getChildBooleanOrDefault(elem, strings[0], false, curr.animate);

         Integer animateDelay = XmlUtil.getChildInteger(elem, strings[3], false);
         if (animateDelay != null) {
            // Clamped to 0..MAX_ANIMATE_DELAY, so 9000 loads as 4000 and -5 loads as 0.
            curr.animateDelay = Math.max(Math.min(animateDelay.intValue(), MAX_ANIMATE_DELAY), 0);
         }
      }
      catch (XmlException e) {
         // keep the values read so far
      }
      // Runs even after a parse failure, so the orientation and anchor reflect whatever was
      // loaded.
      orientation = (curr.showVertical ? 1 : 0) + (curr.showReversed ? 2 : 0);
      initData.setAnchor(ANCHORS[orientation], false);
   }

   /**
    * Needs rotateButton, which exists only when both VERTICAL and REVERSIBLE are set. It shows the
    * icon and tooltip of the next orientation.
    */
   final void updateRotateIcon() {
      int update = counterClockwise ? 3 : 1;
      int index = (orientation + update) % 4;
      rotateButton.setIcon(IconLoader.getIcon(rotateIcons[index]));
      rotateButton.setToolTipText(strings[23] + rotateToolTips[index] + "");
   }

   /**
    * @return true if the main panel skips painting its border and background.
    */
   public boolean isViewerTransparent() {
      return viewerTransparent;
   }

   /**
    * Serves as both unit and block increment of ScrollableMainRoot; the default scrolls one pixel
    * per step.
    */
   public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
      return 1;
   }

   /**
    * The normal main panel.
    */
   public class MainRoot extends JPanel implements ViewerDefaultSize, ViewerTransparency {
      /**
       * Fills the whole panel black, then a white rectangle inset by the edge width. With an edge
       * of 1 and a width of 100, the white area is 98 wide, starting at (1,1). A panel no wider
       * than two edges stays all black.
       */
      public void paintComponent(Graphics g) {
         super.paintComponent(g);
         if (viewerTransparent) {
            return;
         }
         int edgeWidth = Sizes.getVeryThinEdge(
                 getFontMetrics(getFont()).getHeight());
         g.setColor(Color.BLACK);
         g.fillRect(0, 0, getWidth(), getHeight());
         if (getWidth() <= edgeWidth + edgeWidth) {
            return;
         }
         g.setColor(Color.WHITE);
         g.fillRect(edgeWidth, edgeWidth,
                    getWidth() - edgeWidth - edgeWidth,
                    getHeight() - edgeWidth - edgeWidth);
      }

      /**
       * Each time the root joins a component hierarchy after updateGui has run once, updateGui
       * repeats so the shown panel matches the current messages.
       */
      public void addNotify() {
         super.addNotify();
         if (guiUpdated) {
            updateGui();
         }
      }

      /**
       * JPanel's constructor calls updateUI, so configure() already runs while the root is
       * created, and it runs again on every look-and-feel change.
       */
      public void updateUI() {
         super.updateUI();
         configure();
      }

      /**
       * Prefers the size reported by guiPanel when it implements ViewerDefaultSize and returns a
       * non-null value. In that case it adds the notice label's height while the notice is
       * visible; otherwise it falls back to the preferred size.
       */
      public Dimension getViewerSize() {
         Dimension result = getPreferredSize();
         ViewerDefaultSize vds;
         if (!(guiPanel instanceof ViewerDefaultSize)) {
            return result;
         }
         vds = (ViewerDefaultSize) guiPanel;
         Dimension guiSize = vds.getViewerSize();
         if (guiSize == null) {
            return result;
         }
         result = new Dimension(guiSize);
         if (limitNoticeLabel.isVisible()) {
            Dimension labelSize = limitNoticeLabel.getPreferredSize();
            result.height += labelSize.height;
         }
         return result;
      }

      public Dimension getPreferredSize() {
         return super.getPreferredSize();
      }

      /**
       * Writes the outer view's flag, so the setting survives when the root is rebuilt.
       */
      public void setViewerTransparent(boolean viewerTransparent) {
         PresentationView.this.viewerTransparent = viewerTransparent;
      }
   }

   /**
    * Modal dialog for entering a new trace size limit.
    */
   public static class SizeLimitDialog extends SolsaVoDialog {
      private JTextField valueField;
      /**
       * Result read by getNewSizeLimit; -1 after the command matching MESSAGES[4].
       */
      private int newLimit;
      /**
       * Bounds from the caller: values below minLimit are rejected, and values above maxLimit
       * require confirmation.
       */
      private int minLimit;
      private int maxLimit;

      /**
       * Dialog texts and button commands, looked up by index in initLayout and onButtonPressed.
       */
      private static String[] MESSAGES = {
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars(""))};



      /**
       * Modal dialog owned by a frame. The layout is built and packed before the caller shows it.
       */
      public SizeLimitDialog(JFrame parent, String guiMessage,
                             int maxSafeSize, int minSize) {
         super(parent, true);

         initLayout(guiMessage, maxSafeSize, minSize);
      }

      /**
       * Variant owned by another dialog, used when the viewer sits inside a JDialog.
       */
      private SizeLimitDialog(JDialog parent, String guiMessage,
                              int maxSafeSize, int minSize) {
         super(parent, true);

         initLayout(guiMessage, maxSafeSize, minSize);
      }

      /**
       * Stores the bounds, then lays out the caller's message, the prompt, the input field and the
       * button panel. pack() sizes the dialog to these components.
       */
      private void initLayout(String guiMessage, int maxSafeSize, int minSize) {
         maxLimit = maxSafeSize;
         minLimit = minSize;
         setTitle(MESSAGES[7]);
         setDefaultCloseOperation(DISPOSE_ON_CLOSE);

         GBLPanel gblPanel = new GBLPanel();
         getContentPane().add(gblPanel);

         gblPanel.addLabel(guiMessage, 34305);

         String valueMessage = MESSAGES[8];
         gblPanel.addLabel(valueMessage, 34305);
         valueField = new NamedTextField(valueMessage);
         gblPanel.add(valueField, 3);

         gblPanel.addButtonPanel(MESSAGES[9], MESSAGES[6], 515, new SizeLimitOkListener());
         gblPanel.finish();

         pack();
      }

      private class SizeLimitOkListener implements ActionListener {
         public void actionPerformed(ActionEvent e) {
            onButtonPressed(e);
         }
      }

      /**
       * Parses the typed value. Text that is not a number, or a value below minLimit, shows an
       * error and keeps the dialog open. Values above maxLimit go through a confirmation first.
       */
      void onButtonPressed(ActionEvent e) {
         String command = e.getActionCommand();
         if (command.equals(MESSAGES[6])) {
            String valueStr = valueField.getText();
            try {
               newLimit = Integer.parseInt(valueStr);
            }
            catch (NumberFormatException exc) {
               Dialogs.showErrorMessage(this, MESSAGES[0] + valueStr +
                                        MESSAGES[5]);
               return;
            }

            if (newLimit < minLimit) {
               Dialogs.showErrorMessage(this,
                                        MESSAGES[3] + minLimit + "");
               return;
            }

            if (newLimit > maxLimit) {
               boolean response = Dialogs.askConfirmation(this, MESSAGES[2], MESSAGES[1]);
               if (response) {
                  return;
               }
            }
            dispose();
         }
         else if (command.equals(MESSAGES[4])) {
            newLimit = -1;
            dispose();
         }
      }

      /**
       * Only a one-character string is changed, by XOR with 30. Any other string comes back as its
       * plain char array.
       */
      private static char[] scrambleChars(String str) {
         char[] chars = str.toCharArray();
         if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 30);
         }

         return chars;
      }

      /**
       * XORs each char in place with a key chosen by its position modulo 5, then returns the
       * interned string. The input array itself is overwritten.
       */
      private static String unscrambleString(char[] chars) {
         int length = chars.length;
         char[] unscrambledChars = chars;
         for (int i = 0; i < length; i++) {
            int magic = 30;
            switch (i % 5) {
               case 0:
                  magic = 52;
                  break;
               case 1:
                  magic = 47;
                  break;
               case 2:
                  magic = 51;
                  break;
               case 3:
                  magic = 96;
                  break;
               case 4:
                  magic = 30;
                  break;
            }
            unscrambledChars[i] = (char) (unscrambledChars[i] ^ magic);
         }

         return (new String(unscrambledChars)).intern();
      }
   }

   /**
    * Acts only once a drag ends, when getValueIsAdjusting is false, so one drag makes one settings
    * change. It updates the label, then the settings, then notifies initData.
    */
   private class WidthSliderListener implements ChangeListener {
      private DecimalLabel elementSizeLabel;

      public WidthSliderListener(DecimalLabel elementSizeLabel) {
         this.elementSizeLabel = elementSizeLabel;
      }

      public void stateChanged(ChangeEvent e) {
         JSlider source = (JSlider) e.getSource();
         if (!source.getValueIsAdjusting()) {
            int width = source.getValue();
            elementSizeLabel.setValue((double) width / 10);
            getSettings().elementChars = width;
            initData.settingsChanged();
         }
      }
   }

   /**
    * Same pattern as the width listener. For example, releasing at 60 shows 2.0 and stores fscale
    * 60 for scaleFont.
    */
   private class ScaleSliderListener implements ChangeListener {
      private DecimalLabel decimalLabel;

      public ScaleSliderListener(DecimalLabel decimalLabel) {
         this.decimalLabel = decimalLabel;
      }

      public void stateChanged(ChangeEvent e) {
         JSlider source = (JSlider) e.getSource();
         if (!source.getValueIsAdjusting()) {
            int fscale = source.getValue();
            decimalLabel.setValue(Math.pow(2.0, (double) (fscale - 40) / 20.0));
            getSettings().fscale = fscale;
            initData.settingsChanged();
         }
      }
   }

   /**
    * Posted by setSelectionViewValue to run on the event thread: a value shows the secondary
    * window, and null closes it.
    */
   private class WindowCloseListener implements Runnable {
      private Value val;

      public WindowCloseListener(Value val) {
         this.val = val;
      }

      public void run() {
         if (val != null) {
            initData.showSecondaryWindow();
         }
         else {
            initData.closeSecondaryWindow();
         }
      }
   }

   // Event listeners
   private class ErrorResetListener implements ActionListener {
      /**
       * Clearing the message lets updateGui fall through to the size-limit or main panel.
       */
      public void actionPerformed(ActionEvent e) {
         errorMessage = null;
         updateGui();
      }
   }

   private class SizeLimitListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         // Clearing the message lets updateGui fall back to the main view and hide the notice.
         sizeLimitMessage = null;
         updateGui();
      }
   }

   private class AnimateSliderListener implements ChangeListener {
      private JSlider animateSlider;
      private PlaceholderLabel animateTimeLabel;

      public AnimateSliderListener(JSlider animateSlider, PlaceholderLabel animateTimeLabel) {
         this.animateSlider = animateSlider;
         this.animateTimeLabel = animateTimeLabel;
      }

      /**
       * Converts slider steps back to milliseconds: step 30 gives 1500 and the label 1.5. Unlike
       * the size sliders, it does not call settingsChanged.
       */
      public void stateChanged(ChangeEvent e) {
         if (!animateSlider.getValueIsAdjusting()) {
            int animateDelay = 50 * animateSlider.getValue();
            animateTimeLabel.setText(String.valueOf(
                    animateDelay / 100.0 / 10.0) + strings[40]);
            getSettings().animateDelay = animateDelay;
         }
      }
   }

   private class AnimateToggleListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         // The animation toolbar's visibility follows the toggle, so the delay controls show only
         // while animation is on.
         getSettings().animate = animateToggle.isSelected();
         animateToolBar.setVisible(getSettings().animate);
      }
   }

   // rotateButton version
   private class RotationListener implements ActionListener {
      /**
       * Steps the orientation through 0→1→2→3→0 clockwise, or backwards counter-clockwise. It then
       * splits the index into its vertical and reversed bits; from 1 clockwise, the result is 2,
       * which is horizontal and reversed.
       */
      public void actionPerformed(ActionEvent e) {
         int update = counterClockwise ? 3 : 1;
         orientation = (orientation + update) % 4;
         getSettings().showVertical = (orientation & 0x1) != 0;
         getSettings().showReversed = (orientation & 0x2) != 0;
         updateRotateIcon();
         initData.rebuild();
      }
   }

   // verticalToggle version
   private class VerticalToggleListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         // Changes only showVertical; orientation is not updated here, because it is used only
         // with the rotate button.
         getSettings().showVertical = verticalToggle.isSelected();
         initData.rebuild();
      }
   }

   private class EmbeddedToggleListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         // Each toggle stores its state, then asks initData to rebuild the view with it.
         getSettings().showEmbedded = embeddedToggle.isSelected();
         initData.rebuild();
      }
   }

   private class SimpleToggleListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         getSettings().showSimple = simpleToggle.isSelected();
         initData.rebuild();
      }
   }

   private class RoundToggleListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         getSettings().showRound = roundToggle.isSelected();
         initData.rebuild();
      }
   }

   /**
    * The main-panel version used when the contents are wrapped in a scroll pane.
    */
   private class ScrollableMainRoot extends JPanel
         implements Scrollable, ViewerDefaultSize, ViewerTransparency {
      private ScrollableMainRoot() {
         super();
      }

      /**
       * Initial viewport request of 200 by 160.
       */
      public Dimension getPreferredScrollableViewportSize() {
         return new Dimension(200, 160);
      }

      /**
       * The viewport's width tracks the viewer's width.
       */
      public boolean getScrollableTracksViewportWidth() {
         return true;
      }

      /**
       * The height is not tracked, so taller content scrolls vertically while the width follows
       * the viewport.
       */
      public boolean getScrollableTracksViewportHeight() {
         return false;
      }

      public Dimension getPreferredSize() {
         return super.getPreferredSize();
      }

      public int getScrollableUnitIncrement(Rectangle visible,
                                            int orientation, int direction) {
         // Delegates to the outer view, so subclasses choose the scroll step; the block increment
         // uses the same value.
         return PresentationView.this.getScrollableUnitIncrement(visible, orientation, direction);
      }

      public int getScrollableBlockIncrement(Rectangle visible,
                                             int orientation, int direction) {
         return getScrollableUnitIncrement(visible, orientation, direction);
      }

      public Dimension getViewerSize() {
         return getPreferredSize();
      }

      public void setViewerTransparent(boolean viewerTransparent) {
         PresentationView.this.viewerTransparent = viewerTransparent;
      }

      /**
       * Unlike MainRoot, it does not call super.paintComponent, so the fills below are its whole
       * background.
       */
      public void paintComponent(Graphics g) {
         if (viewerTransparent) {
            return;
         }
         int edgeWidth = Sizes.getVeryThinEdge(
                 getFontMetrics(getFont()).getHeight());
         g.setColor(Color.BLACK);
         g.fillRect(0, 0, getWidth(), getHeight());
         if (getWidth() <= edgeWidth + edgeWidth) {
            return;
         }
         g.setColor(Color.WHITE);
         g.fillRect(edgeWidth, edgeWidth,
                    getWidth() - edgeWidth - edgeWidth,
                    getHeight() - edgeWidth - edgeWidth);
      }
   }

   /**
    * A panel that centers a wrapped-text area.
    */
   private class ErrorTextHolder extends JPanel implements Scrollable {
      private JTextArea textArea;

      public ErrorTextHolder(JTextArea textArea) {
         this.textArea = textArea;
         setDoubleBuffered(true);      // for smooth scrolling
         setOpaque(false);
         setLayout(new GridBagLayout());
         // No weights and a CENTER anchor keep the text area at its preferred size in the middle
         // of the holder.
         add(textArea, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                              GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                              new Insets(0, 0, 0, 0), 0, 0));
      }

      public Dimension getPreferredScrollableViewportSize() {
         return getPreferredSize();
      }

      public int getScrollableUnitIncrement(Rectangle visible, int orientation,
                                            int direction) {
         // Uses the text area's own increments, which follow its line height.
         return textArea.getScrollableUnitIncrement(visible,
                                                    orientation, direction);
      }

      public int getScrollableBlockIncrement(Rectangle visible, int orientation,
                                             int direction) {
         return getScrollableUnitIncrement(visible, orientation, direction);
      }

      public boolean getScrollableTracksViewportWidth() {
         // Tracking the viewport width makes the word wrap follow the visible width.
         return true;
      }

      public boolean getScrollableTracksViewportHeight() {
         return false;
      }
   }

   /**
    * A GBLPanel that can be placed in a scroll pane.
    */
   private class ScrollableGBLPanel extends GBLPanel implements Scrollable {
      public ScrollableGBLPanel() {
         super();
      }

      public int getScrollableUnitIncrement(Rectangle visible, int orientation,
                                            int direction) {
         // Fixed 10-pixel steps for both unit and block scrolling.
         return 10;
      }

      public int getScrollableBlockIncrement(Rectangle visible, int orientation,
                                             int direction) {
         return getScrollableUnitIncrement(visible, orientation, direction);
      }

      public boolean getScrollableTracksViewportWidth() {
         // Tracks neither dimension, so the panel keeps its preferred size and scrolls both ways
         // when it is larger than the viewport.
         return false;
      }

      public boolean getScrollableTracksViewportHeight() {
         return false;
      }

      public Dimension getPreferredScrollableViewportSize() {
         return getPreferredSize();
      }
   }

   /**
    * Only a one-character string is changed, by XOR with 65. Any other string comes back as its
    * plain char array.
    */
   private static char[] scrambleChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ 65);
      }

      return chars;
   }

   /**
    * XORs each char in place with a key chosen by its position modulo 5, then returns the interned
    * string. The passed array is overwritten.
    */
   private static String unscrambleString(char[] chars) {
      int length = chars.length;
      char[] unscrambledChars = chars;
      for (int i = 0; i < length; i++) {
         int magic = 65;
         switch (i % 5) {
            case 0:
               magic = 55;
               break;
            case 1:
               magic = 121;
               break;
            case 2:
               magic = 98;
               break;
            case 3:
               magic = 20;
               break;
            case 4:
               magic = 65;
               break;
         }
         unscrambledChars[i] = (char) (unscrambledChars[i] ^ magic);
      }

      return (new String(unscrambledChars)).intern();
   }
}
