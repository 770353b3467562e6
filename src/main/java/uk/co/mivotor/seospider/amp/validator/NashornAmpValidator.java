/*
 * Runs a JavaScript AMP validator inside a Nashorn script engine and brings its verdict back into
 * Java. The constructor evaluates the script from the classpath once and keeps handles to its
 * amp.validator object and to the engine's JSON object. validate calls validateString, serialises
 * the script result with JSON.stringify, and parses that text with Gson into an
 * AmpValidationResult.
 */
package uk.co.mivotor.seospider.amp.validator;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Optional;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class NashornAmpValidator {
    private static final Logger logger = LogManager.getLogger(NashornAmpValidator.class);

    private ScriptObjectMirror validator;
    private ScriptObjectMirror json;

    NashornAmpValidator() {
        try {
            final ScriptEngineManager manager = new ScriptEngineManager();
            final ScriptEngine engine = manager.getEngineByName("nashorn");
            engine.eval(openValidatorScript());

            ScriptObjectMirror amp = (ScriptObjectMirror) engine.get("amp");
            validator = (ScriptObjectMirror) amp.get("validator");
            json = (ScriptObjectMirror) engine.eval("JSON");
        } catch (ScriptException e) {
            logger.warn("Exception creating AMP validator: " + e, e);
            // After a script error both handles stay null, so every later validate call skips the
            // engine and returns an empty Optional instead of throwing.
            validator = null;
            json = null;
        }
    }

    Optional<AmpValidationResult> validate(String html) {
        AmpValidationResult result = null;
        if (validator != null && json != null) {
            Object resultObj = validator.callMember("validateString", html);
            // Stringifying inside the engine turns the script object into plain JSON text, which
            // Gson can map onto the result's fields by name.
            String resultJson = (String) json.callMember("stringify", resultObj);
            logger.debug(() -> "amp.validator.validateString() result: [" + resultJson + "]");
            result = new Gson().fromJson(resultJson, AmpValidationResult.class);
        }
        logger.debug("Parsed AMP validation result: " + result);
        return Optional.ofNullable(result);
    }

    private InputStreamReader openValidatorScript() {
        String resourceName = "/amp/validator.js";
        // The leading slash makes the path absolute, so the resource is looked up from the
        // classpath root.
        InputStream validatorStream = AmpValidatorService.class.getResourceAsStream(resourceName);
        return new InputStreamReader(validatorStream);
    }
}
