// Stand-in for a Play services API's GmsClient subclass whose service is a ServiceProxy.
package gmsclient;

import gmsbase.BaseServiceClient;

public class ServiceClient extends BaseServiceClient {
    public ServiceClient(ServiceProxy service) {
        super(service);
    }
}
