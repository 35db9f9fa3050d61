package io;

import java.awt.Component;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * File helpers for the dialogs.
 */
public final class IO {

	private IO() {
	}

	/** True if f does not exist, or if the user agrees to overwrite it. */
	public static boolean confirmOverwrite(Component parent, File f) {
		if (!f.exists())
			return true;
		int ret = JOptionPane.showConfirmDialog(parent, "File " + f.getName() + " exists. Overwrite?",
				"Overwrite file", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		return ret == JOptionPane.YES_OPTION;
	}
}
