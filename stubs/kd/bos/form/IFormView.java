/*
 * Stand-in for the host platform's form view: only the show parameter that opened the page.
 */
package kd.bos.form;

public interface IFormView {

    FormShowParameter getFormShowParameter();
}
