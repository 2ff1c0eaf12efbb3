/*
 * Declares a class in the modelo package that has no fields, constructors or methods.
 */
package es.taltetix.kduca.modelo;

public class Validacion {
}
