/*
 * Renders each combo box entry by treating its value as an Integer index into the parallel icon
 * and name arrays, reusing this one opaque label for every cell with the list's selection or
 * normal colours.
 */
package interf;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws a combo box entry, an Integer index, as the icon and the name at that index.
 */
@SuppressWarnings({ "serial", "rawtypes" })
public class ComboBoxRenderer extends JLabel implements ListCellRenderer {

	private ImageIcon[] icons;
	private String[] names;

	public ComboBoxRenderer(ImageIcon[] icons, String[] names) {
		this.icons = icons;
		this.names = names;
		setOpaque(true);
		setHorizontalAlignment(LEFT);
		setVerticalAlignment(CENTER);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		// A null value gives a blank cell that still carries the colours set above.
		if (value == null) {
			setIcon(null);
			setText("");
			return this;
		}
		// A non-null value must be an Integer within the bounds of both arrays, or the cast or the
		// array access throws.
		int i = ((Integer) value).intValue();
		setIcon(icons[i]);
		setText(names[i]);
		setFont(list.getFont());
		return this;
	}

}
