/*
 * Supplies a panel that draws one image from the classpath, stretched to the panel's current size,
 * so it fills the area at any window size.
 */
package com.ixrolor.mcrlauncher;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The launcher's content panel: paints /ClassicalObsidian.png over its whole area.
 */
public class ImageBG extends JPanel {

	private static final long serialVersionUID = 0l;
	private Image background = new ImageIcon(getClass().getResource("/ClassicalObsidian.png")).getImage();

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(background, 0, 0, getWidth(), getHeight(), this);
	}
}
