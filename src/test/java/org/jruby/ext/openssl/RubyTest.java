/*
 * Runs the Ruby test suite under JUnit 5 as dynamic tests. One JRuby runtime loads openssl and
 * test_helper. Then, for each test_*.rb file except test_helper.rb, it asks TestCase.load_tests
 * for the file's test names and wraps each TestCase.run_test call in a DynamicTest, grouped under
 * the file's name.
 */
package org.jruby.ext.openssl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.junit.jupiter.api.DynamicContainer;
import org.junit.jupiter.api.DynamicNode;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/**
 * Boots one JRuby runtime with require 'openssl' and runs each test method of each
 * src/test/ruby/test_*.rb as its own JUnit test.
 */
public class RubyTest {

    @TestFactory
    public List<DynamicNode> ruby() {
        // Every test of every file runs in this one runtime.
        final Ruby runtime = Ruby.newInstance();
        runtime.evalScriptlet("$LOAD_PATH.unshift 'src/test/ruby'; require 'openssl'; require 'test_helper'");
        final File[] files = new File("src/test/ruby").listFiles((dir, name) -> name.startsWith("test_") && !name.equals("test_helper.rb"));
        // Sorting gives a stable file order, which listFiles does not promise.
        Arrays.sort(files);
        final List<DynamicNode> nodes = new ArrayList<>();
        for (File file : files) {
            // The file path and, below, the test name are placed inside single quotes in the
            // evaluated Ruby source.
            final RubyArray tests = (RubyArray) runtime.evalScriptlet("TestCase.load_tests('" + file.getPath() + "')");
            final List<DynamicTest> cases = new ArrayList<>();
            for (Object test : tests) {
                final String name = test.toString();
                cases.add(DynamicTest.dynamicTest(name, () -> runtime.evalScriptlet("TestCase.run_test('" + name + "')")));
            }
            nodes.add(DynamicContainer.dynamicContainer(file.getName(), cases));
        }
        return nodes;
    }
}
