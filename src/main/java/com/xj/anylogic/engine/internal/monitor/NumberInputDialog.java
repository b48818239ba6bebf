package com.xj.anylogic.engine.internal.monitor;

import com.xj.anylogic.engine.presentation.Presentation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/** Internal dialog that can be used in controls to enter a number value. The value should not be less than
 * some specified minimum limit. */
final class NumberInputDialog extends JDialog implements FocusListener, KeyListener 
{
	/**
	 * Modal dialog: showDialog blocks until the dialog is disposed, and then reads confirmed.
	 */
	private static final long serialVersionUID = -6614600001439104348L;
	
	/** Root dialog panel. */
	private JPanel panel;
	/** Input field. */
	private JTextField valueField;
	/** Error message that appears when input value is less than minimum limit. */
	private JLabel errorLabel;
	/** Confirmation button. */
	private JButton okButton;
	/** Cancel button. */
	private JButton cancelButton;
	
	/** Indicates whether the dialog was closed via the ok button or not. */
	boolean confirmed = false;
	
	/** Initial field value. */
	private final double initialValue;
	/** Minimum value limit. */
	private final double limit;

	/** Creates dialog with given parent frame, initial and minimum values. */
	private NumberInputDialog(Frame parent, double initial, double min) 
	{
		super(parent, Messages.numberDialogTitle, true);
		
		this.initialValue = initial;
		this.limit = min;
		
		//UI
		{
			// panel
			if (panel == null) {
				GridBagConstraints c = new GridBagConstraints();
			    panel = new JPanel(new BorderLayout(12, 12));
			    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			    
			    // panel value & error
			    {
			        JPanel mainPanel = new JPanel(new GridBagLayout());
			        c.gridx = 0;
			        c.gridy = 0;
			        c.weightx = 0;
			        c.weighty = 0;
			        c.fill = GridBagConstraints.BOTH;
			        
			        // panel value
					{
						// c is cloned for every add so later changes to c do not affect components
						// already added.
						mainPanel.add(new JLabel(Messages.numberDialogLabel), c.clone());
						c.gridx++;
						c.weightx = 1;
						c.insets.left = 4;
						mainPanel.add(getValueField(), c.clone());
			        }
			        
				    // panel error
					{
						c.gridx = 0;
						c.weightx = 0;
						// The error label spans both columns beneath the label and the field.
						c.gridwidth = 2;
						c.gridy++;
						c.insets.left = 0;
						c.insets.top = 4;
						mainPanel.add(getErrorLabel(), c.clone());
			        }
			        
			        // sub-panel 1 (space)
			        {
			        	c.gridy++;
			        	// An empty filler row takes all extra vertical space and keeps the rows
			        	// above at the top.
			        	c.weighty = 1;
			        	mainPanel.add(new JPanel(), c.clone());
			        }
			        
			        ///////////////
			        
			        // panel buttons
			        {
			            // sub-panel 2
			            {
			                // panel ok & cancel
			                JPanel buttonsPanel = new JPanel(new GridLayout(2, 1, 8, 8));
			                buttonsPanel.add(getOkButton());
					        buttonsPanel.add(getCancelButton());
			                
			                // sub-panel 3
			                {
			                    JPanel subPanelButtons = new JPanel(new BorderLayout(0, 0));
			                    subPanelButtons.add(buttonsPanel, BorderLayout.NORTH);
			                    
			                    panel.add(mainPanel, BorderLayout.CENTER);
			                    panel.add(subPanelButtons, BorderLayout.EAST);
			                }
			            }
			        }
			    }
			}
			this.setContentPane(panel);
		}
		
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// handle CANCEL button
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			this.getCancelButton().getText()
		);
		this.getRootPane().getActionMap().put(
			this.getCancelButton().getText(),
			this.getCancelButton().getAction()
		);
		
		// handle OK button
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
			this.getOkButton().getText()
		);
		this.getRootPane().getActionMap().put(
			this.getOkButton().getText(),
			this.getOkButton().getAction()
		);	
	}
	
	/** Returns confirmation button, creating it if necessary. */
	private JButton getOkButton() 
	{
		if (this.okButton == null) 
		{
			AbstractAction okAction = new OkAction(
				this,
				Messages.okButtonText
			);
			
			this.okButton = new JButton(okAction);
		}

		return this.okButton;
	}
	
	/** Returns cancel button, creating it if necessary. */
	private JButton getCancelButton() 
	{
		if (this.cancelButton == null) 
		{
			AbstractAction cancelAction = new CancelAction(
				this,
				Messages.cancelButtonText
			);
			
			this.cancelButton = new JButton(cancelAction);
		}

		return this.cancelButton;
	}
		
	/** Returns input field, creating it if necessary. */
	private JTextField getValueField() 
	{
		if (this.valueField == null) 
		{
			// String.valueOf shows a double such as 5 as "5.0".
			this.valueField = new JTextField(String.valueOf(this.initialValue));
			this.valueField.setColumns(20);
			this.valueField.addKeyListener(this);
			this.valueField.addFocusListener(this);
		}
		
		return this.valueField;
	}
	
	/** Returns error label, creating it if necessary. Error label is invisible by default. */
	private JLabel getErrorLabel() 
	{
		if (this.errorLabel == null) 
		{
			this.errorLabel = new JLabel(
				Messages.numberDialogError,
				new ImageIcon(Presentation.class.getResource("error.gif")),
				SwingConstants.LEADING
			);
			this.errorLabel.setVisible(false);
		}
		
		return this.errorLabel;
	}
	
	/** Returns root dialog panel, creating it if necessary. */
	private JPanel getPanel() 
	{
		// panel
		if (this.panel == null) 
		{
			GridBagConstraints c = new GridBagConstraints();
		    this.panel = new JPanel(new BorderLayout(12, 12));
		    this.panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		    
		    // panel value & error
		    {
		        JPanel mainPanel = new JPanel(new GridBagLayout());
		        c.gridx = 0;
		        c.gridy = 0;
		        c.weightx = 0;
		        c.weighty = 0;
		        c.fill = GridBagConstraints.BOTH;
		        
		        // panel value
				{
					mainPanel.add(new JLabel(Messages.numberDialogLabel), c.clone());
					c.gridx++;
					c.weightx = 1;
					c.insets.left = 4;
					mainPanel.add(this.getValueField(), c.clone());
		        }
		        
			    // panel error
				{
					c.gridx = 0;
					c.weightx = 0;
					c.gridwidth = 2;
					c.gridy++;
					c.insets.left = 0;
					c.insets.top = 4;
					mainPanel.add(this.getErrorLabel(), c.clone());
		        }
		        
		        // sub-panel 1 (space)
		        {
		        	c.gridy++;
		        	c.weighty = 1;
		        	mainPanel.add(new JPanel(), c.clone());
		        }
		        
		        ///////////////
		        
		        // panel buttons
		        {
		            // sub-panel 2
		            {
		                // panel ok & cancel
		                JPanel buttonsPanel = new JPanel(new GridLayout(2, 1, 8, 8));
		                buttonsPanel.add(this.getOkButton());
				        buttonsPanel.add(this.getCancelButton());
		                
		                // sub-panel 3
		                {
		                    JPanel subPanelButtons = new JPanel(new BorderLayout(0, 0));
		                    subPanelButtons.add(buttonsPanel, BorderLayout.NORTH);
		                    
		                    this.panel.add(mainPanel, BorderLayout.CENTER);
		                    this.panel.add(subPanelButtons, BorderLayout.EAST);
		                }
		            }
		        }
		    }
		}
		
		return this.panel;
	}
	
	@Override public final void keyPressed(KeyEvent e) {}
	/**
	 * Checking on both release and typing keeps the error label and OK button in line with the
	 * text.
	 */
	@Override public final void keyReleased(KeyEvent e) {
		checkInput();
	}
	
	@Override public final void keyTyped(KeyEvent e) {
		checkInput();
	}
	
	@Override public final void focusGained(FocusEvent e) {}
	@Override public final void focusLost(FocusEvent e) {
		this.checkInput();
	}
	
	/** Checks whether input value is correct and updates the error label and the ok button accordingly. */
	final boolean checkInput() 
	{
		// check validity of entered value
		boolean valid = false;
		try 
		{
			double value = this.parseValue();
			valid = value >= this.limit;
		} 
		catch (Exception e) 
		{
			valid = false;
		}
		
		this.getErrorLabel().setVisible(!valid);
		this.getOkButton().setEnabled(valid);
		
		return valid;
	}
	
	/** Returns value parsed from text inside value field. Throws an exception, if given text isn't parseable. */
	private double parseValue() 
	{
		// Double.parseDouble accepts surrounding whitespace and forms like "1e3" or "Infinity".
		return Double.parseDouble(this.getValueField().getText());
	}
	
	/** Shows number input dialog with given startup value and minimum limit. Returns confirmed input value or Double.NaN, 
	 * if the dialog was cancelled.
	 * @param parentComponent Parent component, used for resolving owner frame & dialog placement 
	 * @param initialValue Initial value displayed in the dialog input field
	 * @param minimumValue Smallest permissible value of the entered number. */
	static double showDialog(Component parentComponent, double initialValue, double minimumValue) 
	{
		// Returns NaN on cancel, Escape or window close; a confirmed value is reparsed from the
		// field, which OK has already validated.
		Frame frame = JOptionPane.getFrameForComponent(parentComponent);
		
		NumberInputDialog dialog = new NumberInputDialog(
			frame,
			initialValue,
			minimumValue
		);
		
		dialog.pack();
		dialog.setLocationRelativeTo(parentComponent);
		dialog.setVisible(true);
		
		double value = Double.NaN;
		if (dialog.confirmed) 
			value = dialog.parseValue(); 
		
		return value;
	}
	
}
