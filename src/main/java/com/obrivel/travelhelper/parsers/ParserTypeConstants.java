/*
 * Holds parser type ids; TRAVELLERS_UPDATE is the only one declared.
 */
package com.obrivel.travelhelper.parsers;

public interface ParserTypeConstants {
    int TRAVELLERS_UPDATE = 100;
}
