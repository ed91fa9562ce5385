/*
 * Empty marker interface with no methods. Implementing it adds no behavior, only a shared type.
 */
package ir.talrivio.rmp.dto;

public interface ResponseModel {
}
