/*
 * Settings window opened from Gui's More options button; it edits the Gui it is given directly. It
 * shows the current close action as one of three radio buttons and the JVM option string in a text
 * field. Save copies both back into the Gui and rewrites functions.txt through storeNewProperties,
 * while Cancel discards them. Force Update and Clear saved accounts act at once without closing
 * the window.
 */
package com.ixrolor.mcrlauncher;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import com.ixrolor.mcrlauncher.constants.Constants;

public class OptionsFrame extends JFrame implements ActionListener {
	private Gui main;
	private static final long serialVersionUID = 0l;
	private JPanel contentPane;
	private JTextField VMArgs;
	public ButtonGroup bg = new ButtonGroup();
	/**
	 * Indexed by the Constants close values, so each index equals the closeType its button stands
	 * for; those values must lie between 0 and 2.
	 */
	JRadioButton[] btn = new JRadioButton[3];
	JButton clear, update, save, cancel;
	public OptionsFrame(Gui mainFrame) {
		setResizable(false);
		main = mainFrame;
		setTitle("More Options");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		contentPane = new JPanel();
		setContentPane(contentPane);
		contentPane.setLayout(null);
		contentPane.setPreferredSize(new Dimension(380, 390));
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder("What Should The Launcher Do When The Game Starts?"));
		panel.setBounds(6, 130, 368, 98);
		contentPane.add(panel);
		panel.setLayout(new GridLayout(2, 2, 5, 5));
		btn[Constants.CLOSE] = new JRadioButton("Close launcher on start");
		btn[Constants.NONE] = new JRadioButton("Do nothing on start");
		btn[Constants.HIDE] = new JRadioButton("Hide launcher on start");
		// Adding by index rather than creation order places the buttons in the grid in the order
		// of the constants' values.
		for (int i = 0; i < btn.length; i++) {
			bg.add(btn[i]);
			panel.add(btn[i]);
		}
		// Preselects from the Gui's closeType, which must be a valid index here or construction
		// throws.
		btn[main.closeType].setSelected(true);
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new TitledBorder("Any Aditional JVM Arguments?"));
		panel_1.setBounds(6, 240, 368, 98);
		contentPane.add(panel_1);
		panel_1.setLayout(new GridLayout(0, 1, 0, 0));
		JLabel lblSplitAllJvm = new JLabel("Split all JVM arguments using \" ; \", Starts with \" - \"");
		panel_1.add(lblSplitAllJvm);
		VMArgs = new JTextField();
		panel_1.add(VMArgs);
		VMArgs.setColumns(10);
		save = new JButton("Save");
		save.setBounds(284, 350, 90, 28);
		contentPane.add(save);
		cancel = new JButton("Cancel");
		cancel.setBounds(182, 350, 90, 28);
		contentPane.add(cancel);
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new TitledBorder("Instant functions"));
		panel_2.setBounds(6, 11, 368, 107);
		contentPane.add(panel_2);
		panel_2.setLayout(new GridLayout(2, 2, 10, 10));
		update = new JButton("Force Update");
		panel_2.add(update);
		update.setFont(new Font("SansSerif", Font.PLAIN, 12));
		JLabel lblReplaceAllResources = new JLabel("Re-download all resources");
		panel_2.add(lblReplaceAllResources);
		clear = new JButton("Clear saved accounts");
		panel_2.add(clear);
		clear.setFont(new Font("SansSerif", Font.PLAIN, 12));
		JLabel lblDeleteAllSaved = new JLabel("Delete all saved profiles");
		panel_2.add(lblDeleteAllSaved);
		// Prefills the field with the Gui's current option string, so Save without edits stores it
		// unchanged.
		VMArgs.setText(main.aditionaljvm);
		save.addActionListener(this);
		cancel.addActionListener(this);
		clear.addActionListener(this);
		update.addActionListener(this);
		pack();
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// One button is always selected by the constructor and a ButtonGroup cannot be cleared by
		// clicking, so the final else means btn[Constants.NONE].
		if (e.getSource() == save) {
			if (btn[Constants.CLOSE].isSelected()) {
				main.closeType = Constants.CLOSE;
			} else if (btn[Constants.HIDE].isSelected()) {
				main.closeType = Constants.HIDE;
			} else {
				main.closeType = Constants.NONE;
			}
			main.aditionaljvm = VMArgs.getText();
			main.storeNewProperties();
			dispose();
		} else if (e.getSource() == cancel) {
			dispose();
		} else if (e.getSource() == update) {
			// Starts a download thread through Gui.forceUpdate; the options window stays open.
			main.forceUpdate();
		} else if (e.getSource() == clear) {
			// Empties login.his by deleting and recreating it; fields already filled in the open
			// launcher keep their text.
			main.loginhistory.delete();
			try {
				main.loginhistory.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
	}
}
