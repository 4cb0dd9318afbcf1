/*
 * Declares no methods, so implementing it adds no obligations to a class.
 */
package com.lanvaria.kuryer326917.iView;

public interface IFillProfileView {
}
