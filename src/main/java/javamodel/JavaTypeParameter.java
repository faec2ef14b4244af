package javamodel;

import element.Element;

/** A type parameter of a Java class or method. */
public interface JavaTypeParameter extends Element {
}
