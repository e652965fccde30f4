// Stand-in for the form validation library's AwesomeValidation (BASIC style): each rule is a pattern that the
// whole text of an EditText must match, or another EditText whose text it must equal; validate() shows a broken
// rule's message as the field's error.
package com.basgeekball.awesomevalidation;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class AwesomeValidation {
    private final List<Rule> rules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) { }

    public void addValidation(EditText field, Pattern pattern, String message) {
        rules.add(new Rule(field, pattern, null, message));
    }

    public void addValidation(EditText field, String regex, String message) {
        addValidation(field, Pattern.compile(regex), message);
    }

    public void addValidation(EditText confirmation, EditText original, String message) {
        rules.add(new Rule(confirmation, null, original, message));
    }

    // Each field shows the message of its first broken rule, or no error; true when no rule is broken.
    public boolean validate() {
        Set<EditText> failed = new HashSet<>();
        for (Rule rule : rules)
            if (!rule.passes() && failed.add(rule.field)) rule.field.setError(rule.message);
        for (Rule rule : rules)
            if (!failed.contains(rule.field)) rule.field.setError(null);
        return failed.isEmpty();
    }

    private static final class Rule {
        final EditText field;
        final Pattern pattern;
        final EditText original;
        final String message;

        Rule(EditText field, Pattern pattern, EditText original, String message) {
            this.field = field;
            this.pattern = pattern;
            this.original = original;
            this.message = message;
        }

        boolean passes() {
            String text = field.getText().toString();
            return original != null ? text.equals(original.getText().toString()) : pattern.matcher(text).matches();
        }
    }
}
