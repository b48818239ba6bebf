package com.xj.anylogic.engine.internal.monitor;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * A glass pane which, while active, shows a wait cursor and swallows mouse and key input.
 */
final class BlockingGlassPane extends JComponent {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Create a new inactive glass pane.
	 */
	BlockingGlassPane() {
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				e.consume();
			}
		};
		this.addMouseListener(mouse);
		this.addMouseMotionListener(mouse);
		this.addMouseWheelListener(mouse);
		this.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				e.consume();
			}
		});
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		this.setVisible(false);
	}
	
	/**
	 * Shows the glass pane and takes the focus, so that input goes nowhere else.
	 */
	void activate() {
		this.setVisible(true);
		this.requestFocusInWindow();
	}
	
	/**
	 * Hides the glass pane.
	 */
	void deactivate() {
		this.setVisible(false);
	}
	
	/**
	 * Returns true while the glass pane is shown.
	 */
	boolean isActive() {
		return this.isVisible();
	}
}
