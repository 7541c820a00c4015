package net.nortavan.logbase;

/**
 * A Tagger that hands its calls on to another Tagger once one is set.
 */
interface ForwardableTagger extends Tagger {
    void setForwarder(Tagger tagger);
}
