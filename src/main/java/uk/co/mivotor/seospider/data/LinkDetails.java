package uk.co.mivotor.seospider.data;

/**
 * Link with extra location details used in the internal and external link lists.
 */
public interface LinkDetails extends Link
{
	
	boolean isInternal();

	String getAnchor();
	
	String getRawUrl();

	String getResolvedPath();
	
	boolean isImage();
}
