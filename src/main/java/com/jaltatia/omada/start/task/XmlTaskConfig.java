/*
 * Reads a classpath XML resource once, in the constructor, into an ordered list of Task entries
 * for TaskExecutor; each task child of the root gives a class name, a method name defaulting to
 * start, and a bean flag. getTasks returns the internal list itself.
 */
package com.jaltatia.omada.start.task;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * The startup tasks of a classpath XML resource, in file order. Each task element names a class
 * and the method to run (start when none is given); bean="true" runs it on that class's Spring
 * bean, static methods run on the class, and others on a new instance.
 */
public class XmlTaskConfig {

    private final List<Task> tasks = new ArrayList<>();

    public XmlTaskConfig(String resource) throws DocumentException {
        // A resource name without a leading slash is resolved relative to this class's package.
        InputStream in = XmlTaskConfig.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalArgumentException("No startup tasks at " + resource);
        }
        Document document = new SAXReader().read(in);
        // Only direct children named task are read; one without a class attribute gets a null
        // class name, which fails later, when TaskExecutor loads the class.
        for (Element element : document.getRootElement().elements("task")) {
            // A missing bean attribute, or any value but true in any case, parses as false.
            tasks.add(new Task(element.attributeValue("class"), element.attributeValue("method", "start"),
                    Boolean.parseBoolean(element.attributeValue("bean"))));
        }
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public static class Task {
        private final String className;
        private final String method;
        private final boolean bean;

        Task(String className, String method, boolean bean) {
            this.className = className;
            this.method = method;
            this.bean = bean;
        }

        public String getClassName() {
            return className;
        }

        public String getMethod() {
            return method;
        }

        public boolean isBean() {
            return bean;
        }

        @Override
        public String toString() {
            return className + "." + method;
        }
    }
}
