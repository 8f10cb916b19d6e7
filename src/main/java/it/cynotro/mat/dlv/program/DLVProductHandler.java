package it.cynotro.mat.dlv.program;

/**
 * The Interface DLVProductHandler.
 * 
 */
public interface DLVProductHandler extends ProductHandler<Expression> {

}
