package unnamed;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Exports a component (a canvas) as an image at a chosen scale, in the image format and
 * with the file suffix of IconExportDialog's (blank) table: with the blanks, ImageIO finds
 * no writer and the export reports the file as not written.
 */
public final class ExportDialog
{
    private ExportDialog()
    {
    }

    /**
     * Asks for the scale (in percent) and the image file, writes the image and
     * tells the listener the file's path.
     */
    public static void showExport(Window owner, Component canvas, String title, int percent,
            ActionListener listener)
    {
        // Starts at percent and runs from 10 to 1000 in steps of 10; SpinnerNumberModel throws if
        // percent lies outside that range.
        JSpinner scale = new JSpinner(new SpinnerNumberModel(percent, 10, 1000, 10));
        if (JOptionPane.showConfirmDialog(owner, scale, title, JOptionPane.OK_CANCEL_OPTION)
                != JOptionPane.OK_OPTION)
            return;
        JFileChooser chooser = new JFileChooser(DefaultDirectory.get());
        chooser.setDialogTitle(title);
        if (chooser.showSaveDialog(owner) != JFileChooser.APPROVE_OPTION)
            return;
        File file = chooser.getSelectedFile();
        // The suffix is appended only when the chosen name, in lower case, does not already end
        // with it.
        if (!file.getName().toLowerCase().endsWith(IconExportDialog.strings[18]))
            file = new File(file.getPath() + IconExportDialog.strings[18]);
        String error = write(canvas, ((Number) scale.getValue()).intValue(), file);
        if (error != null)
        {
            Dialogs.showErrorMessage(owner, error);
            return;
        }
        // The listener is optional; the event's command is the written file's absolute path.
        if (listener != null)
            listener.actionPerformed(new ActionEvent(canvas, ActionEvent.ACTION_PERFORMED, file.getAbsolutePath()));
    }

    /** Paints the component into an image of the given scale and writes it; returns an error or null. */
    static String write(Component canvas, int percent, File file)
    {
        // Integer division truncates: a 333x200 canvas at 10 percent gives 33x20. Math.max keeps
        // at least 1x1, since BufferedImage rejects a zero size.
        int w = Math.max(1, canvas.getWidth() * percent / 100);
        int h = Math.max(1, canvas.getHeight() * percent / 100);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // Painting in component coordinates then fills the scaled image.
        g.scale(percent / 100.0, percent / 100.0);
        canvas.paint(g);
        g.dispose();
        try
        {
            // ImageIO.write returns false when no writer exists for the format; the path alone is
            // then the error text.
            if (!ImageIO.write(image, IconExportDialog.strings[10], file))
                return file.getAbsolutePath();
        }
        catch (IOException e)
        {
            return file.getAbsolutePath() + ": " + e.getMessage();
        }
        return null;
    }
}
