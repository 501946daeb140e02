package it.velreria.mediacom.logincustom.beans;

/**
 * @tag Generic
 * @descr Generic bean super class
 */
public abstract class Generic{

}
