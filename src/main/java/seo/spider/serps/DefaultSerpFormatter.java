/*
 * Fits search-result titles, URLs and descriptions to configured pixel widths. Each part is
 * measured in its own font, and when it is wider than the maximum it is cut and an ellipsis is
 * appended. The title and URL sanitizers return their input unchanged. The description sanitizer
 * turns right single quotes into apostrophes and turns a trailing "..." into one ellipsis
 * character. For descriptions, a prefix attribute can be prepended so that it counts toward the
 * cutoff, and it is stripped off again afterward.
 */
package seo.spider.serps;

import seo.spider.serps.SERPHelpers.WordBoundaryTruncate;

public class DefaultSerpFormatter extends SerpTableBuilder {
	public DefaultSerpFormatter(FontSpec title_rules, FontSpec url_rules, FontSpec description_rules) {
		super(title_rules, url_rules, description_rules);
	}

	@Override
	String sanitizeTitle(String title) {
		return title;
	}

	@Override
	String truncateTitle(String title) {
		String truncated_title = title;
		boolean needs_ellipsis = false;
		// The comparison uses rendered width in the title font, not character count.
		if (titleLength(truncated_title) > titleRules.getMaxWidth()) {
			// the title is longer than the max width.. so truncate it and
			// add an ellipsis
			truncated_title = SERPHelpers.truncateToWidth(truncated_title, titleRules.getMaxWidth(),
					titleRules.getFontName(), titleRules.getFontSize(), WordBoundaryTruncate.ON);
			needs_ellipsis = true;
		}
		// Whitespace is trimmed whether or not the title was cut, and the ellipsis goes on after
		// trimming so no space sits before it.
		truncated_title = SERPHelpers.trimWhitespace(truncated_title).trim();
		if (needs_ellipsis) {
			truncated_title += "\u2026";
		}
		return truncated_title;
	}

	@Override
	int titleLength(String title) {
		return SERPHelpers.measureHighlightedWidth(title, titleRules.getFontName(), titleRules.getFontSize());
	}

	@Override
	String sanitizeUrl(String url) {
		return url;
	}

	@Override
	String truncateUrl(String url) {
		String truncated_url = url;
		// URLs are cut with word-boundary truncation off, so the cut can fall mid-word.
		if (urlLength(url) > urlRules.getMaxWidth()) {
			// the hyperlink is longer than the max width.. so truncate it and
			// add an ellipsis
			String tmp = SERPHelpers.truncateToWidth(url, urlRules.getMaxWidth(), urlRules.getFontName(),
					urlRules.getFontSize(), WordBoundaryTruncate.OFF);
			truncated_url = tmp + "\u2026";
		}
		// Every URL, cut or not, ends with a space and a down-pointing triangle.
		return truncated_url + " \u25be";
	}

	@Override
	int urlLength(String url) {
		return SERPHelpers.measureHighlightedWidth(url, urlRules.getFontName(), urlRules.getFontSize());
	}

	@Override
	String sanitizeDescription(String description) {
		return description.replaceAll("[\u2019]", "'").replaceAll("(\\.\\.\\.)$", "\u2026");
	}

	@Override
	String truncateDescription(String description) {
		boolean affects_cutoff = "true".equals(this.getAttribute("description_prefix_affects_cutoff"));
		String prefix = "";
		if (affects_cutoff) {
			prefix = getAttribute("description_prefix");
		}
		// With the attribute off the prefix is empty, so the measured and cut text is the
		// description alone.
		description = prefix + description;
		boolean needs_ellipsis = false;
		if (SERPHelpers.measureHighlightedWidth(description, descriptionRules.getFontName(),
				descriptionRules.getFontSize()) > descriptionRules.getMaxWidth()) {
			// the description is longer than the max width.. so truncate it and
			// add an ellipsis
			needs_ellipsis = true;
			description = SERPHelpers.truncateToWidth(description, descriptionRules.getMaxWidth(),
					descriptionRules.getFontName(), descriptionRules.getFontSize(), WordBoundaryTruncate.ON);
		}

		// Removes the prefix by length. If truncation left no more than the prefix, for example a
		// 10-character prefix with 8 characters remaining, the result is empty.
		String truncated_description = (prefix.length() < description.length())
				? description.substring(prefix.length(), description.length()) : "";

		// A trailing hyphen left by the cut is dropped before keyword highlighting.
		truncated_description = normalizeWhitespace(truncated_description.replaceAll("[-]$", ""));

		if (needs_ellipsis) {
			truncated_description += "\u2026";
		}
		return truncated_description;
	}

	@Override
	int descriptionLength(String description) {
		boolean affects_cutoff = "true".equals(this.getAttribute("description_prefix_affects_cutoff"));
		String prefix = "";
		if (affects_cutoff) {
			prefix = getAttribute("description_prefix");
		}
		prefix = prefix + description;

		return SERPHelpers.measureHighlightedWidth(prefix, descriptionRules.getFontName(),
				descriptionRules.getFontSize());
	}

	protected String normalizeWhitespace(String description) {
		// At most the first 1024 characters are passed as the highlight length. Highlighting is
		// skipped when no title keywords are set.
		int length = Math.min(1024, description.length());
		String keywords = getAttribute("title_keywords");
		String desc = description;
		if (!keywords.isEmpty()) {
			desc = SERPHelpers.highlightMatches(keywords, description, length);
		}
		return desc;
	}
}
