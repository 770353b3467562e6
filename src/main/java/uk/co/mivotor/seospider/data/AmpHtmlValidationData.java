/*
 * Holds the result of validating one page as AMP HTML: a general error flag plus nine individual
 * check flags. The validator fills it through the setters, the has accessors read the same flags
 * for display, and isValid and hasOtherErrors combine them through passesAllChecks. write and read
 * stream the flags in one fixed order behind a version long and a null marker, so a null instance
 * comes back from read as null.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AmpHtmlValidationData
{
	/**
	 * Written ahead of each record by write; read consumes this value without comparing it to
	 * anything.
	 */
	private static final Long version = 1l;

	/**
	 * Error reported apart from the individual checks: isValid needs it false, and hasOtherErrors
	 * reports it when every check passes.
	 */
	private boolean mHasError;
	
	private boolean mDoctypeIsValid; // <!doctype>
	private boolean mContainsHeadTag; // <head>
	private boolean mContainsBodyTag; // <body>
	private boolean mContainsCanonical; // <link rel="canonical" 
	private boolean mCharsetIsValid; // <meta charset>
	private boolean mViewportIsValid; // <meta name="viewport">

	private boolean mAmpScriptIsValid;
	private boolean mAmpBoilerPlateIsValid;
	
	/**
	 * Inverted relative to the other check flags: true here makes passesAllChecks fail.
	 */
	private boolean mContainsDisallowedTags; // contains tags that are not allowed on an amp page
	
	
	/**
	 * True when all the checks pass, no error is flagged and no disallowed tags are present
	 */
	public boolean isValid()
	{
		// A freshly built instance has all fields false, so it returns false.
		return !mHasError && passesAllChecks();
	}

	/**
	 * Every check flag is true and no disallowed tags are present; the error flag is not read.
	 */
	private boolean passesAllChecks()
	{
		// Stops at the first failing check; for example, with every flag true except
		// mCharsetIsValid it returns false without reading the remaining flags.
		return mDoctypeIsValid &&
				mContainsHeadTag &&
				mContainsBodyTag &&
				mContainsCanonical &&
				mCharsetIsValid &&
				mViewportIsValid &&
				mAmpScriptIsValid &&
				mAmpBoilerPlateIsValid &&
				!mContainsDisallowedTags;
	}
	
	
	public void setHasError(boolean hasErrors)
	{
		this.mHasError = hasErrors;
	}
	
	public boolean  getHasError()
	{
		return mHasError;
	}
	
	
	public void setDoctypeIsValid(boolean doctypeIsValid)
	{
		this.mDoctypeIsValid = doctypeIsValid;
	}

	public boolean getDoctypeIsValid()
	{
		return mDoctypeIsValid;
	}
		

	public void setContainsHeadTag(boolean containsHeadTag)
	{
		this.mContainsHeadTag = containsHeadTag;
	}

	public boolean getContainsHeadTag()
	{
		return mContainsHeadTag;
	}

	
	public void setContainsBodyTag(boolean containsBodyTag)
	{
		this.mContainsBodyTag = containsBodyTag;
	}

	public boolean getContainsBodyTag()
	{
		return mContainsBodyTag;
	}


	public void setContainsCanonical(boolean containsCanonical)
	{
		this.mContainsCanonical = containsCanonical;
	}

	public boolean getContainsCanonical()
	{
		return mContainsCanonical;
	}


	public void setCharsetIsValid(boolean charsetIsValid)
	{
		this.mCharsetIsValid = charsetIsValid;
	}

	public boolean getCharsetIsValid()
	{
		return mCharsetIsValid;
	}


	public void setViewportIsValid(boolean viewportIsValid)
	{
		this.mViewportIsValid = viewportIsValid;
	}

	public boolean getViewportIsValid()
	{
		return mViewportIsValid;
	}


	public void setAmpScriptIsValid(boolean ampScriptIsValid)
	{
		this.mAmpScriptIsValid = ampScriptIsValid;
	}

	public boolean getAmpScriptIsValid()
	{
		return mAmpScriptIsValid;
	}


	public void setAmpBoilerPlateIsValid(boolean ampBoilerPlateIsValid)
	{
		this.mAmpBoilerPlateIsValid = ampBoilerPlateIsValid;
	}

	public boolean getAmpBoilerPlateIsValid()
	{
		return mAmpBoilerPlateIsValid;
	}


	public void setContainsDisallowedTags(boolean containsDisallowedTags)
	{
		this.mContainsDisallowedTags = containsDisallowedTags;
	}

	public boolean getContainsDisallowedTags()
	{
		return mContainsDisallowedTags;
	}

	// The checks as the AMP tab reads them.

	public boolean hasValidDoctype()
	{
		return mDoctypeIsValid;
	}

	public boolean hasHead()
	{
		return mContainsHeadTag;
	}

	public boolean hasBody()
	{
		return mContainsBodyTag;
	}

	public boolean hasCanonical()
	{
		return mContainsCanonical;
	}

	public boolean hasValidCharset()
	{
		return mCharsetIsValid;
	}

	public boolean hasValidViewport()
	{
		return mViewportIsValid;
	}

	public boolean hasValidAmpScript()
	{
		return mAmpScriptIsValid;
	}

	public boolean hasValidBoilerplate()
	{
		return mAmpBoilerPlateIsValid;
	}

	public boolean containsDisallowedHtml()
	{
		return mContainsDisallowedTags;
	}

	/**
	 * The validator failed the page while every check above passed.
	 */
	public boolean hasOtherErrors()
	{
		// With every check passing and mHasError true, isValid returns false and this returns
		// true; with mContainsHeadTag false and mHasError true, this returns false, because that
		// failure is already explained by a check.
		return mHasError && passesAllChecks();
	}
	
	/**
	 * Stream layout: the version long, then a boolean that is true for a null instance, then, only
	 * when not null, the ten flags in field order. read must consume them in exactly this order,
	 * or every later flag is shifted.
	 */
	public static void write(AmpHtmlValidationData ampHtmlValidationData, ObjectOutputStream writer)
	{
		try
		{
			writer.writeLong(version);
			
			// A null argument is written as the marker alone, with no flags after it.
			final boolean dataIsNull = ampHtmlValidationData == null;
			writer.writeBoolean(dataIsNull);
			
			if (!dataIsNull)
			{
				writer.writeBoolean(ampHtmlValidationData.mHasError);
				writer.writeBoolean(ampHtmlValidationData.mDoctypeIsValid);
				writer.writeBoolean(ampHtmlValidationData.mContainsHeadTag);
				writer.writeBoolean(ampHtmlValidationData.mContainsBodyTag);
				writer.writeBoolean(ampHtmlValidationData.mContainsCanonical);
				writer.writeBoolean(ampHtmlValidationData.mCharsetIsValid);
				writer.writeBoolean(ampHtmlValidationData.mViewportIsValid);
				writer.writeBoolean(ampHtmlValidationData.mAmpScriptIsValid);
				writer.writeBoolean(ampHtmlValidationData.mAmpBoilerPlateIsValid);
				writer.writeBoolean(ampHtmlValidationData.mContainsDisallowedTags);
			}
		}
		catch (Throwable anyException)
		{
			// Any failure, including the IOException that ObjectOutputStream methods declare, is
			// rethrown unchanged, so write declares no checked exception.
			throw sneakyThrow(anyException);
		}
	}
	
	/**
	 * Mirrors write: skips the version, returns null when the null marker is true, and otherwise
	 * fills a new instance field by field in the same order write used.
	 */
	public static AmpHtmlValidationData read(ObjectInputStream reader)
	{
		AmpHtmlValidationData data;

		try
		{
			reader.readLong(); // version
			
			final boolean dataIsNull = reader.readBoolean();
			if (dataIsNull)
			{
				data = null;
			}
			else
			{
				// Starts from the default instance and overwrites every flag from the stream.
				data = new AmpHtmlValidationData();
				
				data.mHasError = reader.readBoolean();
				data.mDoctypeIsValid = reader.readBoolean();
				data.mContainsHeadTag = reader.readBoolean();
				data.mContainsBodyTag = reader.readBoolean();
				data.mContainsCanonical = reader.readBoolean();
				data.mCharsetIsValid = reader.readBoolean();
				data.mViewportIsValid = reader.readBoolean();
				data.mAmpScriptIsValid = reader.readBoolean();
				data.mAmpBoilerPlateIsValid = reader.readBoolean();
				data.mContainsDisallowedTags = reader.readBoolean();
			}
		}
		catch (Throwable anyException)
		{
			// Read failures, including an end of stream partway through the flags, propagate
			// unchanged and unwrapped.
			throw sneakyThrow(anyException);
		}

		return data;
	}
	
	
	@Override
	public String toString()
	{
		// Lists all ten flags by field name.
		return "AmpHtmlValidationData " +
				"[" +
				"mHasError=" + mHasError + 
				", " +
				"mDoctypeIsValid=" + mDoctypeIsValid + 
				", " +
				"mContainsHeadTag=" + mContainsHeadTag + 
				", " +
				"mContainsBodyTag=" + mContainsBodyTag + 
				", " +
				"mContainsCanonical=" + mContainsCanonical + 
				", " +
				"mCharsetIsValid=" + mCharsetIsValid + 
				", " +
				"mViewportIsValid=" + mViewportIsValid + 
				", " +
				"mAmpScriptIsValid=" + mAmpScriptIsValid + 
				", " +
				"mAmpBoilerPlateIsValid=" + mAmpBoilerPlateIsValid + 
				", " +
				"mContainsDisallowedTags=" + mContainsDisallowedTags + 
				"]";
	}


	@Override
	public boolean equals(Object other)
	{
		boolean isEqual;
		
		// Two separately built instances are equal when all ten flags match, whether or not they
		// are the same object.
		if (this == other)
		{
			isEqual = true;
		} 
		else if (other instanceof AmpHtmlValidationData) 
		{
			AmpHtmlValidationData otherData = (AmpHtmlValidationData) other;
			
			isEqual = 
					this.mHasError == otherData.mHasError
					&& 
					this.mDoctypeIsValid == otherData.mDoctypeIsValid
					&& 
					this.mContainsHeadTag == otherData.mContainsHeadTag
					&& 
					this.mContainsBodyTag == otherData.mContainsBodyTag
					&& 
					this.mContainsCanonical == otherData.mContainsCanonical
					&& 
					this.mCharsetIsValid == otherData.mCharsetIsValid
					&& 
					this.mViewportIsValid == otherData.mViewportIsValid
					&& 
					this.mAmpScriptIsValid == otherData.mAmpScriptIsValid
					&& 
					this.mAmpBoilerPlateIsValid == otherData.mAmpBoilerPlateIsValid
					&& 
					this.mContainsDisallowedTags == otherData.mContainsDisallowedTags;
		} 
		else 
		{
			isEqual = false;
		}

		return isEqual;
	}
	
	
	@Override
	public int hashCode()
	{
		throw new UnsupportedOperationException();
	}

	// Rethrows any throwable unchanged, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked, which lets a checked exception leave the method without a
		// throws clause at the call site; callers write throw sneakyThrow(...) so the compiler
		// sees that path end.
		throw (T) thrown;
	}
}
