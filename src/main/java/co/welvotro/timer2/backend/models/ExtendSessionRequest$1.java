package co.welvotro.timer2.backend.models;

import unnamed.RequestExecutor;

/**
 * Typed executor for ExtendSessionRequest; it adds no behaviour of its own.
 */
final class ExtendSessionRequest$1 extends RequestExecutor<ExtendSessionRequest, ExtendSessionResponse> {
                ExtendSessionRequest$1() {
                }
            }
