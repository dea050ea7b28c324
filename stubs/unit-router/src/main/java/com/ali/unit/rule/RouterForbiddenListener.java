package com.ali.unit.rule;

/**
 * Stand-in for the unit router's listener, told each forbidden-user rule that is set.
 */
public interface RouterForbiddenListener {
    void onChanged(String forbiddenUserRule);
}
