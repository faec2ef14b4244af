package javamodel;

import element.Element;

/** A Java class as read from source or class files. */
public interface JavaClass extends Element {
}
