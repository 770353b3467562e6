/*
 * Works out a display scale factor once and keeps it in static state for callers that size images.
 * init must run first; until then, and on systems other than macOS and Windows, the factor stays
 * 1. scaleImage divides a value by that factor.
 */
package uk.co.mivotor.utils.swing;

import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.lang.reflect.Field;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ZoomScaler {
	
	private static final Logger logger = LogManager.getLogger(ZoomScaler.class.getName());
	private static double imageScale = 1;
	
	private ZoomScaler() {
		super();
	}
	
	public static void init() {
		
		if (SystemUtils.IS_OS_MAC) {
			try {
				final GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
				// Reads the device's private scale field by reflection; any value that is not an
				// Integer leaves a factor of 1.
				final Field scaleField = device.getClass().getDeclaredField("scale");
				if(scaleField != null){
					scaleField.setAccessible(true);
					final Object cv = scaleField.get(device);
					imageScale = cv instanceof Integer ? (int)cv: 1;
				}
			} catch (final NoSuchFieldException | SecurityException | IllegalAccessException | HeadlessException e) {
				logger.warn("Failed to determine mac scale factor: " + e, e);
			}
		} else if (SystemUtils.IS_OS_WINDOWS) {
			try {
				// Setting the system look and feel changes it for the whole Swing application, not
				// just for this reading.
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

				Font setting = UIManager.getDefaults().getFont("MenuItem.font");
				if (setting == null) {
					logger.warn("Unable to derive font scaling, system returned null for MenuItem.font");
				}
				
				final double baseFontSize = 12.0;
				final double currentFontSize = setting != null ? setting.getSize() : baseFontSize;
				// The scale is the menu font size over 12; e.g. a 15 pt font gives 1.25, so
				// scaleImage(100) returns 80.
				imageScale = currentFontSize / baseFontSize;
				
			} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {
				logger.warn("Failed to determine Windows scale factor: " + e, e);
			} 
		}
		logger.info("Image scaling set at [" + imageScale + "]");
	}
	
	public static double scaleImage(final double image) {
		return image / imageScale; 
	}

	public static double getImageScale() {
		return imageScale;
	}

}
