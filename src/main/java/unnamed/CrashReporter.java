package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Crash reporter class.
 */
public final class CrashReporter {
    /** The application name. */
    private static String appName;
    /** The application version. */
    private static String appVersion;
    /** A reference to the core which can be used for interaction with the application. */
    private static ReportInfo infoProvider;
    /** The deadline after which crash reports are no longer sent by default. */
    private static long reportDeadline;

    /** The padding between the dialog borders and its contents. */
    private static final int PADDING = 8;

    /** This prevents repeated reporting of similar errors. */
    private static boolean alreadyReported;

    /** The email field. */
    private static JTextField emailField;
    /** The comment area. */
    private static JTextArea commentArea;

    //@formatter:off
    private static String[] strings = {
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars("")),
        decodeString(xorToChars(""))};

    private static char[] xorToChars(String val) {
        char[] value = val.toCharArray();
        if (value.length == 1) {
            value[0] = (char) (121 ^ value[0]);
        }
        return value;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (
                    (i % 5) == 0 ? 24 : (
                            (i % 5) == 1 ? 38 : (
                                    (i % 5) == 2 ? 127 : (
                                            (i % 5) == 3 ? 105 : 121)))));
        }
        return new String(chars).intern();
    }
    //@formatter:on

    /**
     * Don't allow constructing.
     */
    private CrashReporter() {
    }

    /**
     * Set up the crash reporter.
     *
     * @param ip The info provider
     * @param name The name of the app
     * @param version The version of the app
     * @param deadline The deadline in milliseconds after which reports are no longer sent by default
     */
    public static void install(ReportInfo ip, String name, String version, long deadline) {
        infoProvider = ip;
        appName = name;
        appVersion = version;
        reportDeadline = deadline;

        // Register us as the default exception delegate
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
    }

    public static void reportOnComponent(Component component) {
        reportThrowableOn(null, component);
    }

    /**
     * Reports the given throwable on a component.
     *
     * @param t The throwable to report
     */
    public static void reportThrowable(Throwable t) {
        reportThrowableOn(t, null);
    }

    /**
     * Internal method to report a throwable on the component that is
     * given by {@link ReportInfo#getParentComponent()}.
     *
     * @param t The uncaught throwable
     */
    public static void reportUncaught(Throwable t) {
        reportThrowableOn(t, null);
    }

    /**
     * Reports the crash.
     *
     * @param theThrowable The throwable; may be null
     * @param theComponent The component over which to center the dialog; may be null
     */
    public static void reportThrowableOn(Throwable theThrowable, Component theComponent) {
        dispatchReport(theThrowable, theComponent, null);
    }

    /**
     * Dispatches the report method to the AWT Thread.
     *
     * @param theThrowable The throwable; may be null
     * @param theComponent The component over which to center the dialog; may be null
     */
    public static void dispatchReport(Throwable theThrowable, Component theComponent, String givenMessage) {
        if (SwingUtilities.isEventDispatchThread()) {
            processReport(theThrowable, theComponent, givenMessage);
        } else {
            SwingUtilities.invokeLater(new ErrorDialogTask(theThrowable, theComponent, givenMessage));
        }
    }

    /**
     * Processes the report in this thread.
     * This method must be called from the AWT Thread.
     *
     * @param theThrowable The throwable; may be null
     * @param theComponent The component over which to center the dialog; may be null
     */
    public static void processReport(Throwable theThrowable, Component theComponent, String givenMessage) {
        // Set component
        Component actualComponent = null;
        if (theComponent != null) {
            actualComponent = theComponent;
        }
        if (actualComponent == null) {
            try {
                actualComponent = infoProvider.getParentComponent();
            } catch (Throwable e) {
            }
        }

        // Report only certain exceptions
        if ((theThrowable != null) && !shouldReport(theThrowable, actualComponent)) {
            return;
        }

        // Open a dialog with some standard text
        String text = theThrowable == null ? //
                appName + strings[41] : appName + strings[42];
        showCrashDialog(actualComponent, text, theThrowable, givenMessage);
    }

    /**
     * Examine the throwable and decide whether the report is appropriate.
     * This mechanism suppresses duplicate errors.
     *
     * @param theThrowable The throwable
     * @param theComponent The component to use as the parent
     * @return true if the error should be reported
     */
    private static boolean shouldReport(Throwable theThrowable, Component theComponent) {
        // Always print the exception
        theThrowable.printStackTrace(System.err);

        // This exception class can be ignored
        String exceptionClass = theThrowable.getClass().getName();
        if (exceptionClass.equals(strings[52])) {
            return false;
        }

        // Out of memory errors are not reported, only a message is shown
        if (theThrowable instanceof OutOfMemoryError) {
            String text = null;
            try {
                text = infoProvider.getOutOfMemoryMessage();
            } catch (Throwable e) {
                // ignore
            }

            // Default
            if (text == null) {
                text = strings[55] + appName + strings[49] + strings[51];
            }

            CrashReporter.showMessage(text, theComponent);

            // Suppress later reports
            alreadyReported = true;
            return false;
        }

        // Only report the error once
        if (alreadyReported) {
            return false;
        }

        // Test with the report handler
        FilterResult handledState = FilterResult.SEND;
        try {
            handledState = infoProvider.filter(theThrowable);
        } catch (Throwable e) {
            // ignore
        }

        // Do nothing
        if (handledState == FilterResult.DO_NOTHING) {
            return false;
        }

        // Update the already reported flag now
        alreadyReported = true;

        // Reports after the deadline count as expired
        if ((handledState == FilterResult.SEND) && System.currentTimeMillis() > reportDeadline) {
            handledState = FilterResult.REPORT_EXPIRED;
        }

        // Check for a known issue
        if (handledState == FilterResult.REPORT_KNOWN) {
            String text = null;
            try {
                text = infoProvider.getKnownIssueMessage();
            } catch (Throwable e) {
                // ignore
            }

            // Default
            if (text == null) {
                text = appName + strings[61] + appName + strings[49] + strings[51];
            }

            CrashReporter.showMessage(text, theComponent);
            return false;
        }

        // Check to report harmless issue
        if (handledState == FilterResult.REPORT_KNOWN_HARMLESS) {
            String text = null;
            try {
                text = infoProvider.getHarmlessIssueMessage();
            } catch (Throwable e) {
                // ignore
            }

            // Default
            if (text == null) {
                text = appName + strings[61] + strings[50] + strings[60] + //
                        appName + strings[49] + strings[59] + strings[54];
            }

            CrashReporter.showMessage(text, theComponent);
            return false;
        }

        // Check for an unknown issue
        if (handledState == FilterResult.REPORT_UNKNOWN) {
            String text = null;
            try {
                text = infoProvider.getUnknownIssueMessage();
            } catch (Throwable e) {
                // ignore
            }

            // Default
            if (text == null) {
                text = appName + strings[56] + appName + strings[49] + strings[51];
            }

            CrashReporter.showMessage(text, theComponent);
            return false;
        }

        // Check for an expired report
        if (handledState == FilterResult.REPORT_EXPIRED) {
            String text = null;
            try {
                text = infoProvider.getExpiredMessage();
            } catch (Throwable e) {
                // ignore
            }

            // Default
            if (text == null) {
                text = appName + strings[56] + strings[53] + strings[58] + strings[57] + //
                        appName + strings[49] + strings[51];
            }

            CrashReporter.showMessage(text, theComponent);

            return false;
        }

        return true;
    }

    /**
     * Builds and displays the crash dialog.
     *
     * @param theComponent The component to use as the parent
     * @param theTitle The title of the dialog
     * @param theThrowable The exception, may be null
     * @param theMessage The message
     */
    private static void showCrashDialog(Component theComponent, String theTitle, Throwable theThrowable, String theMessage) {

        // Create the dialog
        JDialog dialog = createDialog(theComponent);

        // These are the properties of the dialog
        dialog.setModal(false);
        dialog.setAlwaysOnTop(true);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setTitle(theTitle);

        // Lay out the content with a grid bag
        Container dc = dialog.getContentPane();
        GridBagLayout gbl = new GridBagLayout();
        dc.setLayout(gbl);
        GridBagConstraints gbc = new GridBagConstraints();
        Insets insets = gbc.insets;
        gbc.weightx = 0.001;
        gbc.weighty = 0.001;

        // First component
        insets.left = PADDING;
        insets.right = PADDING;
        insets.top = PADDING;
        insets.bottom = PADDING;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        if (theThrowable != null) {
            FileLabel description = new FileLabel(strings[67] + appName + strings[86] + //
                    appName + strings[70] + strings[66] + strings[80] + //
                    appName + strings[74] + strings[71] + appName + strings[77] + strings[68] + strings[69] + strings[75] + strings[82] + strings[73]);
            dc.add(description);
            gbl.setConstraints(description, gbc);
        } else {
            FileLabel description = new FileLabel(strings[83] + appName + strings[72] +
                    strings[68] + strings[69] + strings[75] + strings[82] + strings[73]);
            dc.add(description);
            gbl.setConstraints(description, gbc);
        }

        // Second component
        insets.top = PADDING;
        insets.bottom = 0;
        String emailText = strings[76];
        JLabel emailLabel = new JLabel(emailText);
        dc.add(emailLabel);
        gbl.setConstraints(emailLabel, gbc);

        // Third component
        insets.top = 0;
        insets.bottom = PADDING;
        emailField = new NamedTextField(emailText);
        gbc.weighty = 0.005;
        dc.add(emailField);
        gbl.setConstraints(emailField, gbc);
        gbc.weighty = 0.001; // Revert
        insets.bottom = 0;

        // Fourth component
        JLabel dataQuestion;
        if (theThrowable != null) {
            dataQuestion = new JLabel(strings[81]);
        } else {
            dataQuestion = new JLabel(strings[65]);
        }
        dc.add(dataQuestion);
        gbl.setConstraints(dataQuestion, gbc);

        // Fifth component
        insets.top = 0;
        insets.bottom = 0;
        JLabel commentText = new JLabel(strings[85]);
        dc.add(commentText);
        gbl.setConstraints(commentText, gbc);

        // Sixth component
        commentArea = new NotesTextArea(10, 60, strings[84]);
        commentArea.setLineWrap(true);
        commentArea.setWrapStyleWord(true);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1.0;
        JScrollPane scrollPane = new JScrollPane(commentArea);
        gbl.setConstraints(scrollPane, gbc);
        dc.add(scrollPane);
        gbc.weighty = 0.001; // Revert

        // Action listener
        ActionListener actionListener = new ErrorDialogListener(theThrowable, theMessage, theComponent, dialog);

        // Seventh component (PushButton)
        insets.top = PADDING * 3;
        insets.bottom = PADDING;
        JButton sendButton = new JButton(strings[79]);
        sendButton.addActionListener(actionListener);
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        dc.add(sendButton);
        gbl.setConstraints(sendButton, gbc);

        // Make the button the default button
        dialog.getRootPane().setDefaultButton(sendButton);

        // Eighth component (PushButton)
        JButton cancelButton = new JButton(strings[78]);
        cancelButton.addActionListener(actionListener);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.EAST;
        dc.add(cancelButton);
        gbl.setConstraints(cancelButton, gbc);

        // Pack
        dialog.pack();
        dialog.pack();
        dialog.setLocationRelativeTo(theComponent);
        dialog.setVisible(true);
    }

    /**
     * Sends the report together with the user's input.
     *
     * @param theThrowable The exception, may be null
     * @param theMessage The message
     * @param theComponent The component to use as the parent
     */
    static void sendReport(Throwable theThrowable, String theMessage, Component theComponent) {
        // Get the inputted information
        String emailText = emailField.getText();
        String commentText = commentArea.getText();

        // Double check this is a valid submission -- no empty messages
        if ((theThrowable == null) && (emailText.length() == 0) && //
                (commentText.length() == 0)) {
            return;
        }

        // Build up the text to send to the server
        StringBuilder errorBuilder = new StringBuilder();

        String text = strings[2] + emailText + strings[15] + commentText;

        // Write the message from the event if given
        if (theMessage != null) {
            errorBuilder.append(theMessage + "\n");
        }

        // Write the exception if given
        if (theThrowable != null) {
            errorBuilder.append(theThrowable.getMessage());
        } else {
            errorBuilder.append(strings[0]);
        }

        // Exception details
        errorBuilder.append('\n');
        if (theThrowable != null) {
            errorBuilder.append(stackTraceToString(theThrowable));
            Throwable cause = theThrowable.getCause();
            if (cause != null) {
                errorBuilder.append(strings[10]);
                errorBuilder.append(cause.getMessage());
                errorBuilder.append(stackTraceToString(cause));
            }
        }

        // Add system information to it
        appendSystemInfo(errorBuilder, theComponent);

        // Add extra information to it
        String extraInfo = null;
        try {
            extraInfo = infoProvider.getExtraInfo();
        } catch (Throwable e) {
            // ignore
        }

        if (extraInfo != null) {
            errorBuilder.append(extraInfo);
        }

        errorBuilder.append('\n' + text + '\n');

        // Upload to the server and display a message if it fails
        byte[] bytes;
        try {
            // Replace the unicode characters
            String toAppend = escapeText(errorBuilder.toString());
            bytes = toAppend.getBytes(strings[13]);
        } catch (UnsupportedEncodingException e1) {
            bytes = new byte[0];
        }
        String errorMessage = uploadReport(bytes, bytes.length);
        if ((errorMessage != null) && (errorMessage.length() > 0)) {
            Dialogs.showError(theComponent, appName + strings[1], errorMessage);
        }

        // Without an answer from the server, offer to copy the report to the clipboard
        if ((errorMessage == null) &&
                (Dialogs.showOptions(theComponent,
                        strings[8] + (theThrowable != null ? strings[11] : strings[7]) + strings[6] +
                                strings[5] + strings[14] + infoProvider.getContact() + strings[9], appName + strings[4], strings[3], strings[12]).getSelectedIndex() == 0)) {
            copyToClipboard(errorBuilder.toString(), theComponent);
        }
    }

    /**
     * Creates a dialog over the top of the given component.
     *
     * @param theComponent The component to use as the parent
     * @return The new dialog
     */
    private static JDialog createDialog(Component theComponent) {
        // Find the frame
        Frame frame = null;
        if (theComponent != null) {
            Component c = theComponent;
            while ((c != null) && !(c instanceof Window)) {
                c = c.getParent();
            }
            if ((c != null) && (c instanceof Frame)) {
                frame = (Frame) c;
            } else if ((c != null) && (c instanceof Dialog)) {
                return new ZeroMinSizeDialog((Dialog) c);
            }
        }

        // Create the dialog over the frame and return that
        return new MinSizeDialog(frame);
    }

    /**
     * Appends system information onto the given string builder.
     *
     * @param theBuilder The string builder
     * @param theComponent The component to query for information about system
     * settings such as the screen resolution.
     */
    private static void appendSystemInfo(StringBuilder theBuilder, Component theComponent) {
        // Add the time and revision
        theBuilder.append(strings[33]);
        theBuilder.append(appName);
        theBuilder.append(strings[29]);
        theBuilder.append(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US)
                .format(new Date(System.currentTimeMillis())));
        theBuilder.append(strings[40]);
        theBuilder.append(appVersion);

        // Add the look and feel class name
        theBuilder.append(strings[23]);
        theBuilder.append(UIManager.getLookAndFeel().getClass().getName());

        // Add the free memory data and system properties
        Runtime runtime = Runtime.getRuntime();
        theBuilder.append(strings[20]);
        theBuilder.append(runtime.freeMemory());
        theBuilder.append(strings[30]);
        theBuilder.append(System.getProperties().getProperty(strings[28], ""));
        theBuilder.append(strings[18]);
        theBuilder.append(System.getProperties().getProperty(strings[24], ""));
        theBuilder.append(strings[32]);
        theBuilder.append(System.getProperties().getProperty(strings[37], ""));
        theBuilder.append(strings[25]);
        theBuilder.append(System.getProperties().getProperty(strings[39], ""));
        theBuilder.append(strings[22]);
        theBuilder.append(System.getProperties().getProperty(strings[16], ""));
        theBuilder.append(strings[27]);
        theBuilder.append(System.getProperties().getProperty(strings[26], ""));
        theBuilder.append(strings[21]);
        theBuilder.append(System.getProperties().getProperty(strings[17], ""));
        theBuilder.append(strings[35]);
        theBuilder.append((String.valueOf((theComponent != null ? theComponent.getToolkit() : Toolkit.getDefaultToolkit()).getScreenResolution()) + strings[36]));
        theBuilder.append(strings[31]);
        theBuilder.append(Charset.defaultCharset().toString());
        theBuilder.append(strings[38]);
        theBuilder.append(CharsetUtil.getPlatformCharset().toString());

        theBuilder.append('\n');

        // Optional extra property
        String jars = System.getProperties().getProperty(strings[34]);
        if (jars != null) {
            theBuilder.append(strings[19]);
            theBuilder.append(jars);
            theBuilder.append('\n');
        }
    }

    /**
     * Sends the error message to the server.
     * Returns an error message from the server on failure.
     *
     * @param theBytes The bytes in the error message
     * @param theLength The number of bytes in the error message
     */
    private static String uploadReport(byte[] theBytes, int theLength) {
        // Don't send a report if the report information is null
        String host = infoProvider.getReportHost();
        String urlString = infoProvider.getReportPath();
        if ((host == null) || (urlString == null)) {
            return null;
        }

        // Send the error
        InputStream is = null;
        InputStreamReader reader = null;
        OutputStream os = null;
        try {
            URL url = new URL(strings[47], host, urlString);
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);

            // Specify the content
            connection.setRequestProperty(strings[46], strings[45]);
            connection.setRequestProperty(strings[46], Long.toString(theLength));
            os = connection.getOutputStream();
            os.write(theBytes, 0, theLength);

            // Get the response
            is = connection.getInputStream();
            reader = new InputStreamReader(is, Charset.forName(strings[13]));
            StringBuilder errorBuilder = new StringBuilder();

            // Read the response
            int length = 100;
            char[] chars = new char[length];
            int numRead;
            while ((numRead = reader.read(chars, 0, length)) >= 0) {
                if (numRead > 0) {
                    errorBuilder.append(new String(chars, 0, numRead));
                }
            }
            length = errorBuilder.length();
            if ((length > 0) && (errorBuilder.charAt(length - 1) == '\n')) {
                errorBuilder.setLength(length - 1);
                length--;
                if ((length > 0) && (errorBuilder.charAt(length - 1) == '\r')) {
                    errorBuilder.setLength(length - 1);
                }
            }

            // Check the response
            String errorString = errorBuilder.toString();
            return errorString.endsWith(strings[48]) ? //
                    errorString.substring(0, errorString.length() - 2) : null;
        } catch (MalformedURLException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            // Close IO objects
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e2) {
                // ignore
            }
            try {
                if (reader != null) {
                    reader.close();
                } else if (is != null) {
                    is.close();
                }
            } catch (IOException e2) {
                // ignore
            }
        }
    }

    /**
     * Copies given string to the clipboard.
     *
     * @param theText The text to copy
     * @param theComponent The component whose toolkit provides the clipboard
     */
    private static void copyToClipboard(String theText, Component theComponent) {

        // Get the system clipboard and copy the error into it
        StringSelection selection = new StringSelection(theText);
        Toolkit toolkit = theComponent != null ? theComponent.getToolkit() : Toolkit.getDefaultToolkit();
        try {
            toolkit.getSystemClipboard().setContents(selection, selection);
        } catch (IllegalStateException e) {
            // Another application has the clipboard lock, try again
            // after waiting a moment
            try {
                Thread.currentThread();
                Thread.sleep(200);
            } catch (InterruptedException e1) {
                // ignore
            }

            // Try again...
            try {
                toolkit.getSystemClipboard().setContents(selection, selection);
            } catch (IllegalStateException e1) {
                // fail
                showMessage(strings[64], theComponent);
            }
        }
    }

    /**
     * Show a simple message.
     *
     * @param theString The message
     * @param theComponent The component to use as the parent
     */
    private static void showMessage(String theString, Component theComponent) {
        Dialogs.showMessage(theComponent, appName + strings[62], theString);
    }

    /**
     * Converts a message to a string with escaped non-ASCII
     * characters, such as unicode characters.
     *
     * @param theString The string to escape
     * @return The escaped string
     */
    private static String escapeText(String theString) {
        StringBuilder builder = new StringBuilder();

        // Go through the string and check whether it is an ASCII character
        // or not.  This is checked by testing whether the code point is within
        // 7 bits or not.
        for (int i = 0; i < theString.length(); i++) {
            char ch = theString.charAt(i);
            if (ch == '\\') {
                builder.append(strings[43]);
            } else if ((((int) ch < 32) || ((int) ch >= 128)) &&
                    (ch != '\r') && (ch != '\n') && (ch != '\t')) {
                builder.append(strings[44]);
                String str = Integer.toHexString(ch);
                for (int j = 0, zeroes = 4 - str.length(); j < zeroes; j++) {
                    builder.append('0');
                }
                builder.append(str);
            } else {
                builder.append(ch);
            }
        }

        return builder.toString();
    }

    /**
     * Converts the stack trace of an exception to a string.
     * May very well contain non-ASCII characters.
     *
     * @param theThrowable The throwable to convert
     * @return The stringified stack trace
     */
    private static String stackTraceToString(Throwable theThrowable) {
        // Get the exception as a string
        StringWriter writer = new StringWriter();
        theThrowable.printStackTrace(new PrintWriter(writer));
        String stackTrace = writer.toString();

        // Truncate the stack trace
        int length = stackTrace.length();
        if (length < 4000) {
            return stackTrace;
        }

        // Return the truncated string
        return stackTrace.substring(0, 1800) + strings[63] + stackTrace.substring(length - 1800, length);
    }
}
