// Stand-in for the obfuscated build of the printer vendor's page class (com.e.a): the same page as
// com.print.page.PrintPage, with its page width, create, print data, canvas and height drawn.
package com.e.a;

public class PrintPage extends com.print.page.PrintPage {
}
