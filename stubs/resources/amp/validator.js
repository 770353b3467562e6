/*
 * Stand-in for the AMP project's validator script (/amp/validator.js), which cannot be had here.
 * It checks the markup every AMP page must carry and answers in the shape NashornAmpValidator
 * reads: amp.validator.validateString(html) returns { status: "PASS" | "FAIL", errors: [ { code,
 * params } ] }. The checks are done with regular expressions on the page source, not a full HTML
 * parse, and cover only the required markup and a short list of tags AMP pages may not use.
 */
var amp = (function () {

    var DISALLOWED_TAGS = ["img", "video", "audio", "iframe", "frame", "frameset", "object", "param", "applet", "embed"];

    function error(code, params) {
        return { code: code, params: params };
    }

    function has(html, pattern) {
        return pattern.test(html);
    }

    function headOf(html) {
        var match = /<head(\s[^>]*)?>([\s\S]*?)<\/head\s*>/i.exec(html);
        return match ? match[2] : "";
    }

    function checkRequiredMarkup(html, errors) {
        var head = headOf(html);
        if (!has(html, /^\s*(<!--[\s\S]*?-->\s*)*<!doctype\s+html\s*>/i)) {
            errors.push(error("MANDATORY_TAG_MISSING", ["html doctype"]));
        }
        if (!has(html, /<html(\s[^>]*)?\s(amp|\u26A1)(\s|=|>|\/)/i)) {
            errors.push(error("MANDATORY_ATTR_MISSING", ["\u26A1", "html"]));
        }
        if (!has(html, /<head(\s[^>]*)?>/i)) {
            errors.push(error("MANDATORY_TAG_MISSING", ["head"]));
        }
        if (!has(html, /<body(\s[^>]*)?>/i)) {
            errors.push(error("MANDATORY_TAG_MISSING", ["body"]));
        }
        if (!has(head, /<link\s[^>]*rel\s*=\s*["']?canonical["'\s>][^>]*>/i)
                || !has(head, /<link\s[^>]*href\s*=\s*["']?[^"'\s>]+/i)) {
            errors.push(error("MANDATORY_TAG_MISSING", ["link rel=canonical"]));
        }
        if (!has(head, /<meta\s[^>]*charset\s*=\s*["']?utf-8["'\s\/>]/i)) {
            errors.push(error("MANDATORY_TAG_MISSING", ["meta charset=utf-8"]));
        }
        if (!has(head, /<meta\s[^>]*name\s*=\s*["']?viewport["'\s\/>][^>]*>/i)
                || !has(head, /<meta\s[^>]*content\s*=\s*["'][^"']*width\s*=/i)) {
            errors.push(error("MANDATORY_TAG_MISSING", ["meta name=viewport"]));
        }
        if (!has(head, /<script\s[^>]*async[^>]*src\s*=\s*["']https:\/\/cdn\.ampproject\.org\/v0\.js["'][^>]*>/i)
                && !has(head, /<script\s[^>]*src\s*=\s*["']https:\/\/cdn\.ampproject\.org\/v0\.js["'][^>]*async[^>]*>/i)) {
            errors.push(error("MANDATORY_TAG_MISSING", ["amphtml engine v0.js script"]));
        }
        if (!has(head, /<style\s[^>]*amp-boilerplate[^>]*>[^<]+<\/style\s*>/i)) {
            errors.push(error("MANDATORY_TAG_MISSING", ["head > style[amp-boilerplate]"]));
        }
        if (!has(head, /<noscript\s*>\s*<style\s[^>]*amp-boilerplate[^>]*>[^<]+<\/style\s*>\s*<\/noscript\s*>/i)) {
            errors.push(error("MANDATORY_TAG_MISSING", ["noscript > style[amp-boilerplate]"]));
        }
    }

    function checkDisallowedTags(html, errors) {
        var i, tag;
        for (i = 0; i < DISALLOWED_TAGS.length; i++) {
            tag = DISALLOWED_TAGS[i];
            if (new RegExp("<" + tag + "(\\s|>|/)", "i").test(html)) {
                errors.push(error("DISALLOWED_TAG", [tag]));
            }
        }
        // Only the AMP runtime, AMP components and JSON data scripts may appear.
        var scripts = html.match(/<script(\s[^>]*)?>/gi) || [];
        for (i = 0; i < scripts.length; i++) {
            var script = scripts[i];
            var ampSource = /src\s*=\s*["']https:\/\/cdn\.ampproject\.org\//i.test(script);
            var jsonData = /type\s*=\s*["']application\/(ld\+)?json["']/i.test(script);
            if (!ampSource && !jsonData) {
                errors.push(error("DISALLOWED_SCRIPT_TAG", []));
            }
        }
    }

    function validateString(html) {
        var errors = [];
        checkRequiredMarkup(String(html), errors);
        checkDisallowedTags(String(html), errors);
        return { status: errors.length === 0 ? "PASS" : "FAIL", errors: errors };
    }

    return { validator: { validateString: validateString } };
})();
