/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.telvetor.vantage.comserver.manager;

class ComServerManager$1 {
}
