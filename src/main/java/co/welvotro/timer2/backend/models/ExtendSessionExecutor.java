/*
 * Package-private executor typed for extend-session requests and responses. It adds nothing to
 * RequestExecutor.
 */
package co.welvotro.timer2.backend.models;

import unnamed.RequestExecutor;

final class ExtendSessionExecutor extends RequestExecutor<ExtendSessionRequest, ExtendSessionResponse> {
                ExtendSessionExecutor() {
                }
            }
