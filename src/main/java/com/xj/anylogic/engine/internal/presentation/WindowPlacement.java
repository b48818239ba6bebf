package com.xj.anylogic.engine.internal.presentation;

import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Places windows on the screen.
 */
public final class WindowPlacement {
	/**
	 * Moves the window so that its bounds, grown by the reserved insets (null: none), lie inside
	 * the usable screen area; its size does not change.
	 */
	public static void fitOnScreen(Window window, Insets reserved) {
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Insets margin = reserved != null ? reserved : new Insets(0, 0, 0, 0);
		int x = Math.min(window.getX(), screen.x + screen.width - margin.right - window.getWidth());
		int y = Math.min(window.getY(), screen.y + screen.height - margin.bottom - window.getHeight());
		window.setLocation(Math.max(x, screen.x + margin.left), Math.max(y, screen.y + margin.top));
	}
}
