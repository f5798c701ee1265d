package quavobex;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers each modal dialog as it opens. A file chooser gets the file named by
 * choose() and is approved; a message dialog, or any other dialog, has its title and text
 * recorded and is closed (the other dialogs by their OK button).
 */
public class DialogAnswerer implements AWTEventListener {
	private final List<String> told = new ArrayList<String>();	// "タイトル: 本文" の一覧
	private File chosen;

	public DialogAnswerer() {
		Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.WINDOW_EVENT_MASK);
	}

	public void choose(File file) {
		chosen = file;
	}

	public String last() {
		return told.isEmpty() ? null : told.get(told.size() - 1);
	}

	public void stop() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
	}

	@Override
	public void eventDispatched(AWTEvent e) {
		if(e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog) {
			JDialog dialog = (JDialog) e.getSource();
			SwingUtilities.invokeLater(() -> answer(dialog));
		}
	}

	private void answer(JDialog dialog) {
		JFileChooser chooser = find(dialog, JFileChooser.class);
		JOptionPane pane = find(dialog, JOptionPane.class);
		if(chooser != null) {
			chooser.setSelectedFile(chosen);
			chooser.approveSelection();
		} else if(pane != null) {
			told.add(dialog.getTitle() + ": " + pane.getMessage());
			pane.setValue(JOptionPane.OK_OPTION);
		} else {
			told.add(dialog.getTitle() + ": " + find(dialog, JTextArea.class).getText());
			for(JButton button : all(dialog, JButton.class)) {
				if("OK".equals(button.getText())) button.doClick();
			}
		}
	}

	private static <T> T find(Component c, Class<T> type) {
		List<T> found = all(c, type);
		return found.isEmpty() ? null : found.get(0);
	}

	// c とその中の部品のうち type のものを全て集める
	public static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if(type.isInstance(c)) found.add(type.cast(c));
		if(c instanceof Container) {
			for(Component child : ((Container) c).getComponents()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}
}
